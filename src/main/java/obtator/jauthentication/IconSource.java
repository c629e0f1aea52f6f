/*
 * Each getter gives the icon for one button state, so a button can take all three from one object.
 */
package obtator.jauthentication;

import javax.swing.Icon;

/**
 * Icons of one item for the states of a button.
 */
public interface IconSource {
  Icon getDimmedIcon();

  Icon getRolloverIcon();

  Icon getPressedIcon();
}
