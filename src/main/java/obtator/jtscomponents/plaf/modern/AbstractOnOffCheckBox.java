/*
 * Holder of three nested types. Schema stores the paint values of one look, Settings bundles one
 * Schema per button state plus a reversal flag, and State turns a Schema into the colours, labels
 * and knob position for off, on or pressed. Each State getter takes the Schema as an argument, so
 * one State value works with any Settings.
 */
package obtator.jtscomponents.plaf.modern;

import java.awt.Color;

/**
 * The parts an on/off switch is painted from: the colours of one look (Schema), the looks of a
 * switch for its button states (Settings) and the switch states (State).
 */
public abstract class AbstractOnOffCheckBox {

    /**
     * Private, and the class is abstract, so it is never instantiated; only its nested types are
     * used.
     */
    private AbstractOnOffCheckBox() {
    }

    /**
     * Colours of a switch: knob, knob border, track when on and when off (upper and lower half),
     * label text, and whether the knob casts a shadow.
     */
    public static final class Schema {

        /** Shared by every switch icon; 0 on the normal path. */
        private static int flag = 0;

        private final Color selector;
        private final Color selectorBorder;
        /**
         * None of these colours has a getter; State reads the private fields directly, which Java
         * allows because both types are nested in the same top-level class.
         */
        private final Color onUpper;
        private final Color onLower;
        private final Color offUpper;
        private final Color offLower;
        private final Color text;
        private final boolean pointerShadow;

        public Schema(Color selector, Color selectorBorder, Color onUpper, Color onLower, Color offUpper,
                Color offLower, Color text, boolean pointerShadow) {
            this.selector = selector;
            this.selectorBorder = selectorBorder;
            this.onUpper = onUpper;
            this.onLower = onLower;
            this.offUpper = offUpper;
            this.offLower = offLower;
            this.text = text;
            this.pointerShadow = pointerShadow;
        }

        /**
         * The flag is static, so setFlag from anywhere changes what getFlag returns for every
         * switch.
         */
        public static int getFlag() {
            return flag;
        }

        public static void setFlag(int value) {
            flag = value;
        }

        /** Non-zero on the normal path. */
        public static int getCheckFlag() {
            return 1;
        }

        public Color colorSelector() {
            return selector;
        }

        public boolean drawPointershadow() {
            return pointerShadow;
        }

        public Color colorText() {
            return text;
        }
    }

    /**
     * The schemas of a switch for its button states; a null pressed schema means no pressed icon.
     */
    public static final class Settings {

        private static final Color WHITE = Color.WHITE;
        /**
         * FLAT_SSL below builds its pressed schema with Color.darker, which scales each channel by
         * 0.7 and truncates, so GREEN (76,175,80) becomes (53,122,56) and GREY 189 becomes 132.
         * Its rollover schema uses brighter, turning GREEN into (108,250,114).
         */
        private static final Color GREEN = new Color(76, 175, 80);
        private static final Color GREY = new Color(189, 189, 189);

        /** Flat green and grey switch of the login screen (Use SSL and the like). */
        public static final Settings FLAT_SSL = new Settings(
                new Schema(WHITE, GREY, GREEN, GREEN, GREY, GREY, WHITE, false),
                new Schema(WHITE, GREY, GREEN.darker(), GREEN.darker(), GREY.darker(), GREY.darker(), WHITE, false),
                new Schema(WHITE, GREY, GREEN.brighter(), GREEN.brighter(), new Color(210, 210, 210),
                        new Color(210, 210, 210), WHITE, false),
                new Schema(new Color(245, 245, 245), new Color(224, 224, 224), new Color(165, 214, 167),
                        new Color(165, 214, 167), new Color(224, 224, 224), new Color(224, 224, 224), WHITE, false),
                false);

        /**
         * Stored as given with no null checks; FLAT_SSL fills all four and keeps the knob position
         * unreversed.
         */
        private final Schema defaultSchema;
        private final Schema pressedSchema;
        private final Schema lightSchema;
        private final Schema disabledSchema;
        private final boolean reverseOnOffPosition;

        public Settings(Schema defaultSchema, Schema pressedSchema, Schema lightSchema, Schema disabledSchema,
                boolean reverseOnOffPosition) {
            this.defaultSchema = defaultSchema;
            this.pressedSchema = pressedSchema;
            this.lightSchema = lightSchema;
            this.disabledSchema = disabledSchema;
            this.reverseOnOffPosition = reverseOnOffPosition;
        }

        public Schema defaultSchema() {
            return defaultSchema;
        }

        public Schema pressedSchema() {
            return pressedSchema;
        }

        /** Rollover look. */
        public Schema lightSchema() {
            return lightSchema;
        }

        public Schema disabledSchema() {
            return disabledSchema;
        }

        /** True puts the knob of an on switch at the start instead of the end. */
        public boolean reverseOnOffPosition() {
            return reverseOnOffPosition;
        }
    }

    /**
     * States of the switch. switchPosition gives where the knob sits: 4 at the end, 2 at the start,
     * 0 in the middle (pressed).
     */
    public enum State {
        /**
         * UNSELECTED draws OFF with the knob at 2, SELECTED draws ON at 4, and PRESSED draws
         * neither label and puts the knob at 0. PRESSED has on false, so it paints the off track
         * colours.
         */
        UNSELECTED(false, true, 2),
        SELECTED(true, false, 4),
        PRESSED(false, false, 0);

        private final boolean on;
        private final boolean off;
        private final int position;

        State(boolean on, boolean off, int position) {
            this.on = on;
            this.off = off;
            this.position = position;
        }

        /**
         * Same border for every state; the schema is the only input.
         */
        public Color colorSelectorBorder(Schema schema) {
            return schema.selectorBorder;
        }

        /** The on colours for a selected switch, otherwise the off colours. */
        public Color colorBgUpper(Schema schema) {
            // With FLAT_SSL's default schema, SELECTED gives GREEN while UNSELECTED and PRESSED
            // give GREY.
            return on ? schema.onUpper : schema.offUpper;
        }

        public Color colorBgLower(Schema schema) {
            return on ? schema.onLower : schema.offLower;
        }

        /** Whether the ON label is drawn. */
        public boolean drawOn() {
            return on;
        }

        /** Whether the OFF label is drawn. */
        public boolean drawOff() {
            return off;
        }

        public int switchPosition() {
            return position;
        }
    }
}
