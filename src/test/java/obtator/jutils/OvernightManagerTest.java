/*
 * Checks that the day-change check runs its listeners once when the day moves forward, ignores a
 * day moving back, and records the previous date.
 */
package obtator.jutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import obtator.iserver.ServerHost;

class OvernightManagerTest {

  private static ServerTimeClock at(int month, int day) {
    Calendar c = Calendar.getInstance();
    // Each clock is set to 10:00, so only the date differs between calls.
    c.set(2026, month, day, 10, 0, 0);
    return new ServerTimeClock(c.getTimeInMillis());
  }

  @Test
  void runsListenersOnceWhenTheDayMovesForward() {
    OvernightManager manager = new OvernightManager();
    List<ServerTimeClock> runs = new ArrayList<>();
    manager.addListener(runs::add);

    // The first check only records the day; the move back a day that follows runs no listener.
    manager.checkDayCross(at(Calendar.MARCH, 5));
    manager.checkDayCross(at(Calendar.MARCH, 4));
    assertEquals(0, runs.size());

    manager.checkDayCross(at(Calendar.MARCH, 6));
    assertEquals(1, runs.size());
    assertEquals("Friday", manager.getDayName());

    // A further forward day leaves the count at 1, so a second day change does not run the
    // listeners again.
    manager.checkDayCross(at(Calendar.MARCH, 7));
    assertEquals(1, runs.size());
  }

  @Test
  void theDayBeforeACrossStaysThePreviousDate() {
    // This uses the shared instance for the default host, because the previous date is read back
    // through a static getter.
    OvernightManager manager = OvernightManager.getInstance(ServerHost.DEFAULT);
    manager.checkDayCross(at(Calendar.APRIL, 1));
    manager.checkDayCross(at(Calendar.APRIL, 2));
    assertEquals(at(Calendar.APRIL, 1).formatDate(), OvernightManager.getPreviousDate());
  }
}
