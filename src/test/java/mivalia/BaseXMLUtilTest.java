/*
 * Tests BaseXMLUtil. iterate wraps an element's child nodes as an Iterable that a fresh iterator
 * can walk again, and escape turns entity references back into their characters.
 */
package mivalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class BaseXMLUtilTest {

  @Test
  void iteratesANodeListMoreThanOnce() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
        new ByteArrayInputStream("<r><a/><b/><c/></r>".getBytes(StandardCharsets.UTF_8)));
    Iterable<Node> children = BaseXMLUtil.iterate(doc.getDocumentElement());
    List<String> names = new ArrayList<>();
    for (Node n : children) {
      names.add(n.getNodeName());
    }
    assertEquals(List.of("a", "b", "c"), names);
    // A second iterator starts from the first child again, and after the three children next
    // throws, as the Iterator contract requires.
    Iterator<Node> again = children.iterator();
    again.next();
    again.next();
    again.next();
    assertThrows(NoSuchElementException.class, again::next);
  }

  @Test
  void escapeTurnsEntitiesBackIntoCharacters() {
    // &lt;, &gt;, &quot; and &amp; become <, >, " and &, and the & produced is not decoded any
    // further.
    assertEquals("<a href=\"x\">&</a>", BaseXMLUtil.escape("&lt;a href=&quot;x&quot;&gt;&amp;&lt;/a&gt;"));
  }
}
