package obtator.jutils;

/**
 * Listens for overnight events and forwards these events to
 * the Manager itself.
 *
 */
class OvernightForwarder implements OvernightListener {
    final OvernightManager owner;
    /**
     * Instantiate an <code>OvernightForwarder</code> that forwards events to the
     * <code>OvernightManager</code> supplied.
     *
     * @param _this the Manager that receives the events.
     */
    OvernightForwarder(final OvernightManager _this) {
        this.owner = _this;
    }
    /**
     * Forward the overnight event to the <code>Manager</code> itself.
     *
     * @param _clock the clock time for the event.
     */
    @Override
    public void onOvernight(final ServerTimeClock _clock) {
        // False records the day just ended as previousDate, because this is a real day change and
        // not a timezone switch.
        OvernightManager.applyDay(this.owner, _clock, false);
    }
}
