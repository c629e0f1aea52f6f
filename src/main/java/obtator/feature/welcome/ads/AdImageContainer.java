/*
 * Lists the ad image sizes in pixels. Each constant fixes its width and height when it is created,
 * and parameter() turns them into the width-x-height text.
 */
package obtator.feature.welcome.ads;

import java.io.Serializable;

import obtator.jutils.TextUtils;

public class AdImageContainer {

    public enum AdImageSize {
        LARGE(300, 250),
        /**
         * Four times LARGE in each dimension.
         */
        LARGE_X4(1200, 1000),
        MEDIUM(320, 100),
        SMALL(320, 50);

        /**
         * Set only by the constructor and never changed afterwards.
         */
        private int m_width;
        private int m_height;

        public int width() {
            return this.m_width;
        }

        public int height() {
            return this.m_height;
        }

        /**
         * Produces width "x" height, for example LARGE gives "300x250".
         */
        public String parameter() {
            return TextUtils.concat(new Serializable[]{Integer.valueOf(this.m_width), "x", Integer.valueOf(this.m_height)});
        }

        private AdImageSize(final int width, final int height) {
            this.m_width = width;
            this.m_height = height;
        }
    }
}
