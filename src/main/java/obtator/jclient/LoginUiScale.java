/*
 * Turns a layout size into pixels: the size factor times 10, rounded, then passed to
 * UiScale.scale. For example, L gives 20 and S gives 5 before scaling.
 */
package obtator.jclient;

import obtator.UiScale;

/**
 * Gaps of the modern login layout: M is one unit, and the other sizes are its multiples.
 */
class LoginUiScale {
    private static final int UNIT = 10;

    static int pixels(ModernLoginUIConstants.Size size) {
        return UiScale.scale((int) Math.round(UNIT * size.size()));
    }

    private LoginUiScale() {
    }
}
