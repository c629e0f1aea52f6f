/*
 * Holds the line styles SmartLineBorder chooses from as constants of a nested enum; the holder
 * class itself cannot be instantiated.
 */
package obtator.jtscomponents.plaf;

/**
 * Line types of SmartLineBorder.
 */
public final class LauncherSmartLineType {

  private LauncherSmartLineType() {
  }

  public enum SmartLineConstant {
    /** A line where the pane lines up with a neighbouring pane (the top line also under a title). */
    DEFAULT,
    /** No line. */
    NONE,
    /** Always a solid line. */
    SOLID,
    /** Always a line that fades out toward its end. */
    FADED
  }
}
