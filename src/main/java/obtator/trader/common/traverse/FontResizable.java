/*
 * A single setter through which a tree walk can apply a font size.
 */
package obtator.trader.common.traverse;

/**
 * Something whose font size can be set while a component tree is walked.
 */
public interface FontResizable {
  void setFontSize(int size);
}
