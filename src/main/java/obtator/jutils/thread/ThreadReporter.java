/*
 * Takes a snapshot of live threads, groups them by name with a trailing dash-number suffix
 * removed, and logs it when an out-of-memory error about native threads occurs and reporting is
 * on. The constructor does all the counting once, and describeThreads only formats the stored map,
 * so a report reflects the moment the reporter was built. reportOutOfMemory joins the two by
 * building a fresh reporter for each qualifying error.
 */
package obtator.jutils.thread;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obtator.jutils.Log;

public class ThreadReporter
{
    private static boolean reportEnabled = false;

    /**
     * Insertion-ordered, so groups appear in the report in the order they were first seen during
     * the scan.
     */
    private LinkedHashMap<String, ThreadCounter> threadsByName;
    private int threadCount;

    public ThreadReporter() {
        boolean disabled = TaskTimer.isDisabled();
        threadsByName = new LinkedHashMap<>();
        // Matches names ending in a dash and optional digits, so "pool-1-thread-3" is grouped as
        // "pool-1-thread", while a name with no dash is kept whole.
        Pattern numberPattern = Pattern.compile(".*-[0-9]*");

        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        threadCount = allStackTraces.size();

        for (Thread thread : allStackTraces.keySet()) {
            String name = thread.getName();

            // holds the matcher first, then the counter found for the name
            Object found = numberPattern.matcher(name);
            if (!disabled) {
                if (((Matcher) found).matches()) {
                    // drop the numeric suffix so numbered threads are counted together
                    name = name.substring(0, name.lastIndexOf("-"));
                }
                found = threadsByName.get(name);
            }

            ThreadCounter counter = (ThreadCounter) found;
            if (!disabled && counter == null) {
                // The first thread under a grouped name creates its counter and later ones reuse
                // it, so threads "pool-1-thread-3" and "pool-1-thread-4" give a count of 2.
                threadsByName.put(name, counter = new ThreadCounter());
            }
            ThreadCounter.increment(counter);
            if (disabled) break;
        }
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String describeThreads() {
        boolean active = TaskTimer.isEnabled();
        StringBuilder builder = new StringBuilder();
        if (active) {
            // An empty snapshot yields an empty string rather than a header followed by no names.
            if (threadsByName.isEmpty()) {
                return builder.toString();
            }
            builder.append("there are total ").append(getThreadCount()).append(" of live threads: ");
        }
        for (Map.Entry<String, ThreadCounter> entry : threadsByName.entrySet()) {
            // Each group is written as name(count) plus a space, for example "main(1) ".
            builder.append(entry.getKey()).append("(").append(entry.getValue().getCount()).append(") ");
            if (!active) break;
        }
        return builder.toString();
    }

    public static void setReportEnabled(boolean reportEnabled) {
        ThreadReporter.reportEnabled = reportEnabled;
    }

    public static void reportOutOfMemory(OutOfMemoryError error) {
        boolean disabled = TaskTimer.isDisabled();
        // Reporting is off by default, so setReportEnabled(true) must be called before any report
        // is made.
        if (!reportEnabled) {
            return;
        }
        String message = error.getMessage();
        if (!disabled) {
            if (message == null) {
                return;
            }
            message = error.getMessage();
            // Errors without a message, or whose message does not mention native threads, are
            // ignored.
            if (message.indexOf("native thread") == -1) {
                return;
            }
        }
        try {
            if (!disabled) {
                message = new ThreadReporter().describeThreads();
            }
            Log.v(message);
        } catch (Exception ex) {
            Log.w("fail to create threads report " + ex.getMessage());
        }
    }
}
