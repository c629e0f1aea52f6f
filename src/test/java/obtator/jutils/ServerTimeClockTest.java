/*
 * Checks how the clock adopts a server time offset: the offset is taken when the reported round
 * trip is short, ignored when it is long, and refused if it would move the clock's date backward.
 * Each test pins local time with setFixedTime. The offset is reset before and after each test
 * because the offset and the fixed time are static state.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obtator.jconnection.TimedEntry;

class ServerTimeClockTest {

  private long now;

  @BeforeEach
  void fixTime() {
    ServerTimeClock.setSyncThreadFactory(null);
    Calendar c = Calendar.getInstance();
    // Ten seconds after midnight, so a shift of more than ten seconds back would change the date.
    c.set(2026, Calendar.MARCH, 5, 0, 0, 10);
    now = c.getTimeInMillis();
    ServerTimeClock.setFixedTime(now);
    ServerTimeClock.computeTimeOffset(now, List.of(), true);
  }

  @AfterEach
  void release() {
    ServerTimeClock.computeTimeOffset(now, List.of(), true);
    ServerTimeClock.setFixedTime(0);
  }

  @Test
  void adoptsServerTimeWhenLatencyIsLow() {
    ServerTimeClock.reportTimeOffset(now + 5000, List.of(new TimedEntry(now - 40)), "srv");

    // 5040 is the 5000 ms gap between server and local time plus the 40 ms that passed since the
    // entry's time.
    assertEquals(5040, ServerTimeClock.getTimeOffset());
    assertEquals(now + 5040, ServerTimeClock.nowMillis());
    // The short date shows 00:00 because the shifted time is still only about fifteen seconds past
    // midnight.
    assertEquals(new SimpleDateFormat("MMM d").format(now + 5040) + " 00:00", ServerTimeClock.nowShortDate());
  }

  @Test
  void ignoresServerTimeWhenLatencyIsHigh() {
    ServerTimeClock.reportTimeOffset(now + 5000, List.of(new TimedEntry(now - 150)), "srv");

    // An entry 150 ms old counts as too much latency, so the offset stays 0.
    assertEquals(0, ServerTimeClock.getTimeOffset());
  }

  @Test
  void neverMovesTheDateBack() {
    // A server 20 seconds behind would put the clock before midnight, on the previous day, so that
    // offset is refused. A server 5 seconds behind stays on the same day, so that offset is taken.
    ServerTimeClock.reportTimeOffset(now - 20_000, List.of(new TimedEntry(now)), "srv");
    assertEquals(0, ServerTimeClock.getTimeOffset());

    ServerTimeClock.reportTimeOffset(now - 5_000, List.of(new TimedEntry(now)), "srv");
    assertEquals(-5_000, ServerTimeClock.getTimeOffset());
  }
}
