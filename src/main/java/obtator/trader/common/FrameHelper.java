/*
 * Holds one frame, fixed at construction, and returns it to code built on this helper.
 */
package obtator.trader.common;

import javax.swing.JFrame;

/**
 * Ties helpers to the frame they serve.
 */
public class FrameHelper {

  private final JFrame frame;

  public FrameHelper(JFrame frame) {
    this.frame = frame;
  }

  public JFrame getFrame() {
    return frame;
  }
}
