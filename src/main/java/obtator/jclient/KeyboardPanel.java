/*
 * Builds an on-screen keyboard as two key grids, one for letters and one for special characters,
 * held as cards in a CardLayout so showSpecialChars swaps which grid is visible. Shift and
 * special-character keys are single shared ToggleKeyButton objects that call back into this panel,
 * while every other key gets its own DelegatingAction label. The shift state lives in shiftOn and
 * is read through the static isShiftOn accessor.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import obtator.trader.common.ComponentUtils;
import obtator.trader.common.traverse.TraverseComponentFactory;

public class KeyboardPanel extends JPanel {
    private static final String LETTERS_CARD = "letters";
    private static final String SPECIAL_CARD = "special";
    private final ToggleKeyButton shiftKey = new ShiftKeyButton(this, "ModernKeyboardshift");
    private final ToggleKeyButton specialKey = new SpecialCharKeyButton(this, "ModernKeyboardspecialChar");
    private final CardLayout cards = new CardLayout();
    private boolean shiftOn = false;

    private JPanel buildKeyRows(KeyboardLayout keyboard) {
        // Zero rows with ten columns lets the grid grow as many rows as it needs; keys flow in
        // order, so a layout row shorter than ten keys does not start a new grid row.
        GridLayout gridLayout = new GridLayout(0, 10, 1, 1);
        JPanel rowsPanel = new JPanel(gridLayout);
        rowsPanel.setBackground(new Color(0, 0, 0, 0));
        rowsPanel.setOpaque(false);

        for (KeyboardKey[] row : keyboard.getRows()) {
            for (KeyboardKey key : row) {
                JComponent component = buildKey(key);
                rowsPanel.add(component);
            }
        }
        return ComponentUtils.createBorderPanel(rowsPanel, BorderLayout.SOUTH);
    }

    private JComponent buildKey(KeyboardKey key) {
        if (key == KeyboardKey.SPECIAL_CHAR) {
            return specialKey.getLabel();
        }
        if (key == KeyboardKey.SHIFT) {
            return shiftKey.getLabel();
        }
        return new DelegatingAction(this, key, key).createLabel();
    }

    public KeyboardPanel() {
        setOpaque(false);
        setLayout(cards);
        add(buildKeyRows(KeyboardLayout.LETTERS), LETTERS_CARD);
        add(buildKeyRows(KeyboardLayout.SPECIAL), SPECIAL_CARD);
    }

    void onShiftPressed() {
        shiftOn = !shiftOn;
        // The flag is flipped before the traversal starts, so anything it runs that reads
        // isShiftOn sees the new state.
        TraverseComponentFactory.createFallback(new KeyboardCaseUpdater(this), this).start();
    }

    static boolean isShiftOn(KeyboardPanel panel) {
        return panel.shiftOn;
    }

    void showSpecialChars(boolean special) {
        cards.show(this, special ? SPECIAL_CARD : LETTERS_CARD);
    }

    @Override
    public Dimension getMaximumSize() {
        // Returning the minimum size as the maximum stops parent layouts from stretching the
        // keyboard beyond its smallest size.
        return super.getMinimumSize();
    }
}
