package obtator.jutils;

/**
 * A callback interface used to notify that overnight activities are running.
 * 
 */
public interface OvernightListener {
    /**
     * Fired when an overnight event is detected.
     * 
     * @param _clock
     *            the clock time for the event.
     */
    void onOvernight(ServerTimeClock _clock);
}
