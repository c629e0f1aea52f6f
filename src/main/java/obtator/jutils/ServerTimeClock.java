package obtator.jutils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import obtator.iserver.ServerContext;
import obtator.jconnection.TimedEntry;

/**
 * Calendar that can read a process-wide clock shifted by an offset from server time; the offset
 * and the shared calendars are static.
 */
public class ServerTimeClock 
	extends GregorianCalendar
{
	public ServerTimeClock() { setTimeInMillis(nowMillis()); }
	public ServerTimeClock(long startTime)  { setTimeInMillis(startTime); }
	@Override
	public void setTimeZone(TimeZone newZone) { complete(); super.setTimeZone(newZone); complete(); }
	private static final Logger LOG = LogManager.getLogger(ServerTimeClock.class);

	// Maximum handling latency of a message for its CCP time to be used.
	private static final int SKEW_THRESHOLD_MS = 100;
	private final static int POLL_INTERVAL_MS = 5 * 1000;

	/**
	 * These shared calendars are reused by the static formatters with no locking, so concurrent
	 * callers can overwrite each other's time.
	 */
	private final static ServerTimeClock localCalendar = new ServerTimeClock();
	private final static ServerTimeClock offsetCalendar = new ServerTimeClock();
	private final static ServerTimeClock utcCalendar = new ServerTimeClock();
	static {
		utcCalendar.setTimeZone(TimeConstants.UTC_ZONE);
	}
	private final static SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM d");
	private final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMM d, y HH:mm:ss z");
    /** time offset, i.e. ahead the system time*/ 
    private static volatile long timeOffset = 0;
	/** change of the time offset at its last update */
    private static volatile long offsetDelta = 0;
    /**
     * Zero means no fixed time, so the epoch instant itself can never be pinned as a fixed time.
     */
    private static volatile long fixedMillis = 0;
    private final static AtomicBoolean offsetChanged = new AtomicBoolean();
    private static Thread syncThread = null;
    private static SyncThreadFactory syncThreadFactory = new DefaultSyncThreadFactory();
    
	public final static long getTimeOffset() { return timeOffset; }
	public static long getOffsetDelta() {return offsetDelta;}
	
	/**
	 * Passing 0 clears the fixed time and returns to the system clock.
	 */
	public static void setFixedTime(long millis) { fixedMillis = millis; }
	
	/**
	 * A null factory stops the sync thread from starting on the flag-B-zero path.
	 */
	public static void setSyncThreadFactory(SyncThreadFactory factory) {
		syncThreadFactory = factory;
	}
	
	public static String nowWithMillis() {
		localCalendar.setTimeInMillis(nowMillis());
		return localCalendar.formatTimeWithMillis();
	}

	public static String nowHms() {
		localCalendar.setTimeInMillis(nowMillis());
		return localCalendar.formatTimeOfDay();
	}

	public static String nowCompact() {
		localCalendar.setTimeInMillis(nowMillis());
		return formatDashedDate(localCalendar)+" "+localCalendar.formatTimeOfDay();
	}

	public static String nowShortDate() {
		long now = nowMillis();
		localCalendar.setTimeInMillis(now);
        // The date and the time part both use the same captured instant, so they cannot straddle a
        // midnight.
        String date = SHORT_DATE_FORMAT.format(now);
        return date + " " + localCalendar.formatHourMinuteSecondsAdjusted();
	}

	public static String nowFullDate() {
		long now = nowMillis();
		localCalendar.setTimeInMillis(now);
        return DATE_TIME_FORMAT.format(now);
	}

	/**
	 * The label of the program's time zone, for example "Eastern Standard Time (America/New_York)".
	 */
	public static String getTimeZoneText() {
		return TimeZoneUtil.getZoneLabel(TimeZone.getDefault().getID());
	}

	public static void setLocalTimeZone(TimeZone newZone) {
		if (newZone != localCalendar.getTimeZone())
			localCalendar.setTimeZone(newZone);
	}

	public final String formatTimeWithMillis() {
		return padTwoDigits(get(HOUR_OF_DAY))+":"+padTwoDigits(get(MINUTE))+
			":"+padTwoDigits(get(SECOND))+":"+padThreeDigits(get(MILLISECOND));
	}

    /**
     * Returns the time as hours:minutes, '00:00' if the epoch seconds are 1,
     * or '??:??' if flag A is set and the epoch seconds are 0.
     */
	public String formatHourMinuteSecondsAdjusted() {
		int adjust = Flags.getFlagA();
		int epochSeconds = getEpochSeconds();
        // When flag A is zero this reduces to the last branch: "00:00" for epoch second 1,
        // otherwise hours:minutes.
        return  adjust !=0?(epochSeconds==0?"??:??":(adjust ==0?formatHourMinute():(this.getEpochSeconds()==1?"00:00":formatHourMinute()))):(epochSeconds==1?"00:00":formatHourMinute());
	}
	public int getEpochSeconds() {
		// The int cast wraps for times past the 32-bit range of epoch seconds.
		return (int) (super.getTimeInMillis()/1000);
	}

	protected String formatHourMinute() {
		return padTwoDigits(get(HOUR_OF_DAY))+":"+padTwoDigits(get(MINUTE));
	}

	public final String formatTimeOfDay() {
		return padTwoDigits(get(HOUR_OF_DAY))+":"+padTwoDigits(get(MINUTE))+
			":"+padTwoDigits(get(SECOND));
	}

	public static final String formatCompactDate(Calendar c) {
		// The empty-string prefix forces string concatenation rather than integer addition; MONTH
		// is zero-based, hence +1, giving e.g. 20240305.
		return ""+c.get(YEAR)+
			padTwoDigits(c.get(MONTH)+1)+
			padTwoDigits(c.get(DAY_OF_MONTH));
	}

	public static final String formatDashedDate(Calendar c) {
		return String.format("%s-%s-%s",c.get(YEAR),padTwoDigits(c.get(MONTH)+1),
				padTwoDigits(c.get(DAY_OF_MONTH)));
	}

	public final String formatDate() { return formatCompactDate(this); }

	public final String formatUtcDateTime() {
		// Works on a copy so that the zone of this calendar is left unchanged.
		ServerTimeClock utc = copyCalendar();
		utc.setTimeZone(TimeConstants.UTC_ZONE);
		return utc.formatDate()+"-"+utc.formatTimeOfDay();
	}

	public final static String formatUtcNowDateTime() {
		utcCalendar.setTimeInMillis(nowMillis());
		return utcCalendar.formatDate()+"-"+utcCalendar.formatTimeOfDay();
	}

	public ServerTimeClock copyCalendar() {
		ServerTimeClock copy = new ServerTimeClock(getTimeInMillis());
		copy.setTimeZone(getTimeZone());
		return copy;
	}

	/**
	 * printing out time status
	 */
	protected static void logTimeReport(String exchangeServerName, 
			long ccpMillis, long nowMillis, List<TimedEntry> messageTimes) {
	    int adjust = Flags.getFlagA();
		Date ccpDate = new Date(ccpMillis);
		Date now = new Date(nowMillis);
		long diff = ccpDate.getTime() - now.getTime();
		long firstHandling = Long.MAX_VALUE;
		// When flag A is zero and messageTimes is null, isEmpty() is still reached and throws.
		if ((adjust == 0 || messageTimes != null) && !messageTimes.isEmpty())
			firstHandling = nowMillis - messageTimes.get(0).getTime();
		String logPattern = "yyyy-MM-dd HH:mm:ss.SSS (z)";
		DateFormat ccpFormat = new SimpleDateFormat(logPattern);
		DateFormat nowFormat = new SimpleDateFormat(logPattern);
		nowFormat.setTimeZone(TimeConstants.UTC_ZONE);
		LOG.info(String.format(Locale.US,"CCP reported time: %s [%d], local time: %s, local time: %s, difference in seconds: %.3f, handling delta:%s [%s]",
				nowFormat.format(ccpDate),ccpMillis,nowFormat.format(now),ccpFormat.format(now),
				adjust !=0?(1.0*diff)/1000:null,
			  adjust !=0?(firstHandling != Long.MAX_VALUE? firstHandling:"n/a"):null ,exchangeServerName));
		if (adjust ==0 ) {
	    	// Runs after the report has been logged, only when flag A is zero.
	    	AppSettings.clearValues(new String[5]);
		}
 	}

	public final static void reportTimeOffset(long ccpMillis, List<TimedEntry> messageTimes, String exchangeServerName) {
		long nowMillis = computeTimeOffset(ccpMillis,messageTimes,false);
		if (nowMillis > 0)
			logTimeReport("Msg"+exchangeServerName,ccpMillis,nowMillis,messageTimes);
	}

	/**
	 * Sets the local time offset from the exchange server time received.
	 * @return the base current time, or 0 if the server context is disabled
	 */
	protected final static long computeTimeOffset(long ccpMillis, List<TimedEntry> messageTimes, boolean forceUpdate) {
	    
	    int adjust = Flags.getFlagB();
		if (ServerContext.getInstance().isDisabled())
			return 0;
		long nowMillis = getBaseNowMillis();
		long oldOffset = timeOffset;
		long firstHandling = 0;
		if (adjust !=0) {
			if (messageTimes.isEmpty())
				return nowMillis;
		} else {
			if (messageTimes != null && !messageTimes.isEmpty()) {
				if (messageTimes.size() > 1) return nowMillis;
				// Latency is clamped to zero so a message timestamp ahead of now cannot pull the
				// offset backwards.
				firstHandling = Math.max(nowMillis - messageTimes.get(0).getTime(), 0);
			}
			// Only use the answer if the latency of the connection has not dominated the time difference
			if (firstHandling > SKEW_THRESHOLD_MS)
				return nowMillis;
		}
		// Offset example: ccp 10,000, latency 40, now 9,900 gives 10,000 + 40 - 9,900 = 140 ms
		// ahead.
		long suggestedOffset = ccpMillis + firstHandling - nowMillis;
		boolean startSync = forceUpdate;
		if (adjust == 0) {
			// A negative offset that would move the local date back a day is refused unless
			// forceUpdate is set; compact dates compare correctly as strings because they are
			// fixed-width.
			if (!forceUpdate && suggestedOffset < 0) {
				offsetCalendar.setTimeInMillis(nowMillis);
				String datestamp = formatCompactDate(offsetCalendar);
				offsetCalendar.setTimeInMillis(nowMillis+suggestedOffset);
				String newDatestamp = formatCompactDate(offsetCalendar);
				if (newDatestamp.compareTo(datestamp) < 0) {
					LOG.warn("Setting time offset SKIPPED: now {} suggested {}, suggestedOffset {}",
							datestamp,newDatestamp,suggestedOffset);
					return nowMillis;
				}
			}
			// offsetDelta records how far this update moved the offset compared with the previous
			// one.
			timeOffset = suggestedOffset;
			offsetDelta = (timeOffset - oldOffset);
			LOG.info("Setting time offset to {} diff {}",timeOffset,offsetDelta);
			startSync = timeOffset != 0;
		}
		// Start the sync thread once, when a non-zero offset is in use
		if (startSync && syncThread == null) {
			if (adjust ==0) {
				if (syncThreadFactory == null)
					return nowMillis;
			}
			syncThread = syncThreadFactory.newThread();
			if (adjust != 0 || syncThread != null )
				syncThread.start();
		}
		return nowMillis;
	}

	/**
	 * get the current time with the value of time offset
	 */
	public final static long nowMillis() {
		// Every public "now" value includes the offset, while getBaseNowMillis does not.
		return getBaseNowMillis()+timeOffset;
	}

	/**
	 * get the milliseconds of current time
	 */
	private final static long getBaseNowMillis() {
		return getFixedOrSystemMillis();
	}

	/**
	 * get the fixed time if one is set, or else the System current time in milliseconds
	 */
	public final static long getFixedOrSystemMillis() {
		return (fixedMillis != 0)?
			fixedMillis:
			System.currentTimeMillis();
	}

	/**
	 * @return a 2 digit string representation an integer.
	 * The function prepends a 0 if the number <10
	 */
	public final static String padTwoDigits(int value) {
		// Negative values are returned unpadded, e.g. -5 gives "-5".
		return (value < 10)?"0"+value:""+value;
	}

	/**
	 * @return a 3 digit string representation of an integer
     * The function prepends a 00 if the number <10 or a 0 if the number <100
	 */
	protected final static String padThreeDigits(int value) {
		String padding;
		if (value < 10) padding = "00";
		else if (value < 100) padding = "0";
		else padding = "";
		return padding+value;
	}

	private static void runClockWatcher() {
	    int adjust = Flags.getFlagB();
		LOG.info("Starting");
		long millis = getBaseNowMillis();
		while(true)  {
			try { 
				Thread.sleep(POLL_INTERVAL_MS); 
			} catch(InterruptedException ie) {
				LOG.error("Exception occurred",ie);
			}
			// Reads the base clock, so the offset being applied does not cause a false jump.
			long curMillis = getBaseNowMillis();
			if (adjust != 0) {
				timeOffset = curMillis;
				offsetChanged.set(true);
			} else if (curMillis < millis ||
					curMillis-millis > 10000) {
				// The system clock has been changed out from underneath us
				// Reset the timer
				LOG.info("SYSTEM CLOCK HAS BEEN CHANGED BY USER; RESETTING TIME OFFSET TO ZERO");
				// offsetChanged is only set here and is never cleared by this class.
				timeOffset = 0;
				offsetChanged.set(true);
			} 
			millis = curMillis;
		}
	}
	
	static void startClockWatcher() {
		// This blocks forever and does not start a thread of its own.
		runClockWatcher();
	}
}
