/*
 * Keeps one HTML view per title text and rebuilds it through BasicHTML only when a different title
 * is asked for.
 */
package obtator.jtscomponents.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * The HTML view of a border title, rebuilt only when the title changes.
 */
final class HtmlViewCache {

  private String text;
  private View view;

  HtmlViewCache(String text) {
    this.text = text;
  }

  View getView(String title, JComponent component) {
    // The first call always builds a view, even when the title equals the initial text; a null
    // title throws NullPointerException here.
    if (view == null || !title.equals(text)) {
      text = title;
      view = BasicHTML.createHTMLView(component, title);
    }
    return view;
  }
}
