/*
 * Tests how a label of the form "offset (zone id)" turns into a zone id: by the id first, then by
 * an exact offset in seconds, then by the closest offset. Unreadable or null input falls back to
 * America/New_York, and getZoneLabel and extractZoneId round-trip an id.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TimeZoneUtilTest {

  @Test
  void matchesByIdThenOffsetThenClosest() {
    assertEquals("Asia/Tokyo", TimeZoneUtil.resolveZoneId("0 (Asia/Tokyo)"));
    assertEquals("Asia/Tokyo",
        TimeZoneUtil.resolveZoneId(TimeZoneUtil.formatOffsetLabel(TimeZone.getTimeZone("Asia/Tokyo"))));
    // 32400 s is nine hours; resolveZoneId answers Asia/Tokyo even when the label names
    // Asia/Seoul, while matchZone with false keeps Seoul.
    assertEquals("Asia/Tokyo", TimeZoneUtil.resolveZoneId("32400 (Asia/Seoul)"));
    // No zone sits at exactly -34000 s, so the nearest one, Marquesas at -9:30 (-34200 s), is
    // chosen.
    assertEquals("Pacific/Marquesas", TimeZoneUtil.resolveZoneId("-34000 (Nowhere/Zone)"));
    assertEquals("Asia/Seoul", TimeZoneUtil.matchZone("32400 (Asia/Seoul)", false));
  }

  @Test
  void unknownTextFallsBackToNewYork() {
    assertEquals("America/New_York", TimeZoneUtil.resolveZoneId("garbage"));
    assertEquals("America/New_York", TimeZoneUtil.resolveZoneId("abc (Not/AZone)"));
    assertEquals("America/New_York", TimeZoneUtil.resolveZoneId(null));
  }

  @Test
  void labelsCarryTheZoneId() {
    assertEquals("Asia/Tokyo", TimeZoneUtil.extractZoneId(TimeZoneUtil.getZoneLabel("Asia/Tokyo")));
    assertEquals("Asia/Tokyo", TimeZoneUtil.extractZoneId("Asia/Tokyo"));
  }
}
