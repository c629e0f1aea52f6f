/*
 * Keeps the current server day and runs registered overnight listeners when a clock moves onto a
 * new date. checkDayCross records each formatted date it is given; on a newer date it calls
 * runIfNotRecent, which runs the listeners unless a run started within the last hour. The
 * constructor registers an OvernightForwarder, so a run also updates the day fields through
 * applyDay before checkDayCross sets them itself. The static getters read these fields from the
 * default host's manager, and setTimeZone sets the zone for every clock the manager builds.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.iserver.ServerContext;
import obtator.iserver.ServerHost;

public class OvernightManager {

    private static final Logger logger = LogManager.getLogger(OvernightManager.class);

    private static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
    /**
     * Fallback used only when the server context holds no manager for the host; created on first
     * need.
     */
    private static OvernightManager instance;

    /**
     * Zone, zone string and rolling flag change together as one immutable holder; volatile so
     * readers see the old or the new holder whole.
     */
    private volatile TimeZoneHolder timeZoneHolder;
    private int dayOfWeek;
    private int yearMonth; 
    private int yearMonthDay;
    private String todayDate;
    private String yearMonthDayStr;
    /**
     * The todayDate in force before the last day change; kept when the day is recomputed for a
     * timezone change or for a date a listener already applied.
     */
    private String previousDate;

    private ServerTimeClock today;

    private final List<OvernightListener> listeners;
    /**
     * Every distinct date string given to checkDayCross; reset does not clear it.
     */
    private Set<String> dayStrings;
    private final Map<String, String> properties;
    private boolean running;
    /**
     * Millis at the start of the last run; 0 means no run yet.
     */
    private long lastRunTime;

    public boolean isRunning() {
    	return running;
    }
    public TimeZone getTimeZone() {
    	return this.timeZoneHolder == null ? null : this.timeZoneHolder.getTimeZone();
    }
    /**
     * Same as getTimeZone().getID() but never returns null.
     */
    public String getTimeZoneId() {
    	TimeZone tz = getTimeZone();
    	return tz == null ? "NULL" : tz.getID();
    }
    public boolean isRollingTimeZone() {
    	return (this.timeZoneHolder == null ? false : this.timeZoneHolder.isRollingTimeZone());
    }
    public String getTimeZoneStr() {
    	return this.timeZoneHolder == null ? null : this.timeZoneHolder.getTimeZoneStr();
    }

    /**
     * Calendar months are zero-based, hence the +1 before year, month and day are packed into
     * yearMonth and yearMonthDay. With overridePreviousDate false, the old todayDate moves to
     * previousDate first. today is a new clock at the same instant with hour, minute and second
     * zeroed; milliseconds are not zeroed.
     */
    private void updateDay(final ServerTimeClock when, boolean overridePreviousDate) {
        this.dayOfWeek = when.get(Calendar.DAY_OF_WEEK);
        int year = when.get(Calendar.YEAR);
        
		int M = when.get(Calendar.MONTH) + 1;
		this.yearMonth = year * 100 +  M;
		this.yearMonthDay = this.yearMonth * 100 + when.get(Calendar.DAY_OF_MONTH);
		this.yearMonthDayStr = String.valueOf(this.yearMonthDay);
        if (overridePreviousDate == false) {
            previousDate = this.todayDate;
        }
        this.todayDate = when.formatDate();
        this.today = this.newCalendar(when.getTimeInMillis());
        this.today.set(Calendar.HOUR_OF_DAY, 0);
        this.today.set(Calendar.MINUTE, 0);
        this.today.set(Calendar.SECOND, 0);
        Flags.logInfo("OvernightManager.dayInit: new values: dayOfTheWeek: " + this.dayOfWeek + " (" + AppSettings.dayName(this.dayOfWeek) + "), YYYYMMofToday: " + this.yearMonth + ", YYYYMMDDofToday: " + this.yearMonthDay + ", m_todayDate: " + this.todayDate + ", dueToChangeInTimezone: " + overridePreviousDate);
    }

    public static int getDayOfWeek() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.dayOfWeek;
    }
    public static String getDayOfWeekName() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return AppSettings.dayName(mgr.dayOfWeek);
    }
    public static String getTodayDate() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.todayDate;
    }
    public static int getYearMonth() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.yearMonth;
    }
    public static int getYearMonthDay() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.yearMonthDay;
    }
    public static String getYearMonthDayStr() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.yearMonthDayStr;
    }

    public static ServerTimeClock getToday() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.today;
    }
    public static String getPreviousDate() {
        OvernightManager mgr = getInstance(ServerHost.DEFAULT);
        return mgr.previousDate;
    }

    public String getDayName() {
        return AppSettings.dayName(this.dayOfWeek);
    }

    /**
     * Returns the manager the server context holds for the host; if it has none, one shared
     * instance is created on first use and returned for every such host.
     */
    public static OvernightManager getInstance(final ServerHost hostContext) {
        OvernightManager mgr = ServerContext.getInstance().getManager(hostContext);
        if (mgr != null) {
            return mgr;
        }
        mgr = instance;
        if (mgr == null) {
            mgr = instance = new OvernightManager();
        }
        return mgr;
    }

    /**
     * The collections must exist before addListener uses listeners. The day is set from the
     * current time, and no zone is applied because no holder is set yet.
     */
    public OvernightManager() {
        this.listeners = new ArrayList<OvernightListener>();
        this.dayStrings = new HashSet<String>();
        this.properties = new Hashtable<String,String>();
        this.addListener(new OvernightForwarder(this));
        this.updateDay(this.newCalendar(Long.MAX_VALUE), false);
    }
    /**
     * @param _timemillis the time-in-millis for which to return a clock, or Long.MAX_VALUE for the current time
     * @return a clock with the configured timezone pre-set
     */
    private ServerTimeClock newCalendar(final long _timemillis) {
        final ServerTimeClock _cal = (_timemillis == Long.MAX_VALUE ? new ServerTimeClock() : new ServerTimeClock(_timemillis));
        final TimeZone _tz = this.getTimeZone();
        if (_tz != null) {
            _cal.setTimeZone(_tz);
        }
        return _cal;
    }

    /**
     * Also removes the forwarder added by the constructor, so later runs stop updating the day
     * fields; dayStrings, lastRunTime and the day fields are kept.
     */
    public void reset() {
    	this.listeners.clear();
    	this.properties.clear();
    }

    public boolean addListener(final OvernightListener _listener) {
        synchronized (this.listeners) {
            return this.listeners.add(_listener);
        }
    }
    public boolean removeListener(final OvernightListener _listener) {
        synchronized (this.listeners) {
            return this.listeners.remove(_listener);
        }
    }
    /**
     * Math.abs makes a clock set back within the hour count as recent too. Example: last run at
     * 1,000,000 ms and now 4,000,000 ms gives a gap of 3,000,000, which is below 3,600,000, so the
     * run is skipped.
     */
    private void runIfNotRecent(final ServerTimeClock _clock) {
        if (this.lastRunTime != 0L) {
        	final long _now = System.currentTimeMillis();
        	if (Math.abs(this.lastRunTime - _now) < ONE_HOUR_MILLIS) {
                Flags.logInfo("Running overnight activities skipped, last overning was processed less that hour ago");
                return;
        	}
        }
        this.runOvernightActivities(_clock);
    }

    /**
     * lastRunTime is set before any listener runs, so a nested call is seen as recent. Listeners
     * run over a copy taken under the lock, so they can add or remove listeners without breaking
     * the loop, and the lock is not held while they run. An Exception from one listener is logged
     * and the rest still run.
     */
    public void runOvernightActivities(final ServerTimeClock _clock) {
        this.running = true;
        Flags.logInfo("Running overnight activities..., time: " + _clock);
        this.lastRunTime = System.currentTimeMillis();
        ArrayList<OvernightListener> _alisteners;
        synchronized (this.listeners) {
            _alisteners = new ArrayList<OvernightListener>(this.listeners);
        }
        for (OvernightListener listener : _alisteners) {
            try {
                listener.onOvernight(_clock);
            } catch (Exception e) {
                Flags.logError("Error running overnight activity: " + e, e);
            }
        }
        Flags.logInfo("Overnight activities completed, time: " + this.newCalendar(Long.MAX_VALUE).toString());
        this.running = false;
    }

    /**
     * The clock passed in is changed: it gets the manager's zone when one is set. The first date
     * ever seen only sets the day, because a run needs at least two distinct dates.
     */
    public void checkDayCross(final ServerTimeClock _clock) {
        final TimeZone _tz = this.getTimeZone();
        if (_tz != null) {
            _clock.setTimeZone(_tz);
        }
        final String _formatDate = _clock.formatDate();
        // a day already seen needs no further processing:
        if (this.dayStrings.contains(_formatDate)) {
            return;
        }
        this.dayStrings.add(_formatDate);
        // Integer.parseInt needs formatDate to yield digits only. Example: dates A < B seen, then
        // C arrives; C below A returns here with no run and no day update, and since C stays in
        // dayStrings it is ignored from then on; C above both runs the listeners and the day
        // becomes C.
        if (this.dayStrings.size() > 1) {
            // if the current date is earlier than any seen date, the clock moved backwards: no day cross
            final int _oneYyyyyMmDd = Integer.parseInt(_formatDate);
            for (String _oldYyyyyMmDdStr : this.dayStrings) {
                if (_oneYyyyyMmDd < Integer.parseInt(_oldYyyyyMmDdStr)) {
                    return;
                }
            }
            Flags.logInfo("Day cross detected: " + _clock + ", starting overnight activities...");
            this.runIfNotRecent(_clock);
        }
        // use this time for all subsequent checks; if a listener already moved to this date,
        // previousDate is kept:
        this.updateDay(_clock, _formatDate.equals(this.todayDate));
    }

    /**
     * The day is recomputed from the current time in the new zone, with previousDate kept;
     * dayStrings keeps the dates seen under the old zone.
     */
    public void setTimeZone(final TimeZone timeZone, final String timeZoneGetIdExpr, final boolean rollingTimeZone) {
        final TimeZoneHolder _originalTimeZoneHolder = this.timeZoneHolder;
        this.timeZoneHolder = new TimeZoneHolder(timeZone, timeZoneGetIdExpr, rollingTimeZone);

        Flags.logInfo("OvernightManager timezone set to [" + this.timeZoneHolder + "];  original=[" + _originalTimeZoneHolder + "]");

        this.updateDay(this.newCalendar(Long.MAX_VALUE), true);
    }
    public final synchronized String getProperty(final String _key) {
        return this.properties.get(_key);
    }
    public final synchronized void setProperty(final String _key, final String _value) {
        this.properties.put(_key, _value);
    }

    /**
     * OvernightForwarder passes false, so during a run todayDate moves to previousDate;
     * checkDayCross then finds the date already applied and keeps it.
     */
    static void applyDay(final OvernightManager _manager, final ServerTimeClock _clock, final boolean _dueToChangeInTimezone) {
        _manager.updateDay(_clock, _dueToChangeInTimezone);
    }

}
