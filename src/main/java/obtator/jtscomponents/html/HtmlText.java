/*
 * Wraps text in html tags so that Swing components render it as HTML.
 */
package obtator.jtscomponents.html;

/**
 * Text shown as HTML, so a label wraps it.
 */
public final class HtmlText {

    private HtmlText() {
    }

    public static String wrap(String text) {
        return "<html>" + text + "</html>";
    }
}
