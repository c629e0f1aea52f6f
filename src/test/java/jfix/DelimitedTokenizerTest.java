/*
 * Tests DelimitedTokenizer, which splits a string on any character of a delimiter set and keeps
 * the empty token between adjacent delimiters. nextChar moves on by one token and yields only that
 * token's first character.
 */
package jfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DelimitedTokenizerTest {

  private static List<String> tokens(String source, String delimiters) {
    DelimitedTokenizer tokenizer = new DelimitedTokenizer(source, delimiters);
    List<String> out = new ArrayList<>();
    while (tokenizer.hasMoreTokens()) {
      out.add(tokenizer.nextToken());
    }
    // Once hasMoreTokens is false, nextToken returns null rather than throwing.
    assertNull(tokenizer.nextToken());
    return out;
  }

  @Test
  void splitsOnSeveralDelimiters() {
    assertEquals(List.of("a", "b", "c", "d"), tokens("a;b,c;d", ",;"));
    // The two adjacent commas yield an empty token between x and y.
    assertEquals(List.of("x", "", "y"), tokens("x,,y", ","));
    assertEquals(List.of("whole"), tokens("whole", ","));
  }

  @Test
  void nextCharReadsTheFirstCharacterOfEachToken() {
    DelimitedTokenizer tokenizer = new DelimitedTokenizer("ab|cd", "|");
    assertEquals('a', tokenizer.nextChar());
    assertEquals('c', tokenizer.nextChar());
    assertEquals('\uffff', tokenizer.nextChar());
  }

  @Test
  void nextCharEndsAtATrailingDelimiterAndOnAnEmptySource() {
    DelimitedTokenizer tokenizer = new DelimitedTokenizer("ab|", "|");
    assertEquals('a', tokenizer.nextChar());
    assertEquals('\uffff', tokenizer.nextChar());
    assertEquals('\uffff', new DelimitedTokenizer("", "|").nextChar());
  }
}
