package obtator.trader.common;

/**
 * A dialog that stands on its own and is never chosen as the parent of another dialog.
 */
public interface TopLevelDialog {
}
