/*
 * Answers one competition dialog for one competing-session event, reading its values from the
 * CompetitionDialogTask that created it and from that task's LogonController. getCompetitionType
 * combines three booleans (farm active, exclusive start, read-write allowed) into a
 * CompetitionType, and each boolean is computed differently depending on
 * ConnectionSettings.isEnabled. The user callbacks route back to the controller: continue calls
 * handleCompetingSelection, terminate sets controller state to 0 and shows the dialog's window,
 * and switch calls switchToReadWriteOf.
 */
package obtator.jconnection;

import java.awt.Window;

import obtator.jutils.Flags;

class CompetitionDialogListener implements CompetitionListener {

    final boolean exclusive;
    final Window dialogWindow;
    final CompetitionDialogTask task;

    CompetitionDialogListener(CompetitionDialogTask task, boolean flag, Window window) {
        super();
        this.task = task;
        exclusive = flag;
        dialogWindow = window;
    }

    /**
     * Exclusive start status used by getCompetitionType.
     *
     * @param enabled connection settings flag
     *
     * @return exclusive start status
     */
    private boolean isExclusiveStart(boolean enabled) {
        // When settings are enabled, the result is true only if this listener was built exclusive
        // and the controller reports a requested session. When settings are disabled, it is the
        // exclusive flag as is.
        boolean tmp_exclusive = false;

        do {
            if (!enabled) {
                break;
            }

            if (!this.exclusive) {
                tmp_exclusive = false;
                break;
            }

            tmp_exclusive = task.controller.isSessionRequested();

            break;
        }
        while(false);

        // alternative flag
        if(!enabled) {
            tmp_exclusive = this.exclusive;
        }

        return tmp_exclusive;
    }

    /**
     * Read-write permission status used by getCompetitionType.
     *
     * @param enabled connection settings flag
     *
     * @return exclusive allow rw status
     */
    private boolean isExclusiveAllowRw(boolean enabled) {
        // Same rule as isExclusiveStart, but with the task's rwAllowed in place of the exclusive
        // flag. Enabled: rwAllowed and a requested session must both hold. Disabled: rwAllowed
        // alone decides.
        boolean rw = false;

        do {
            if (!enabled) {
                break;
            }

            if (!task.rwAllowed) {
                rw = false;
                break;
            }

            rw = task.controller.isSessionRequested();

            break;
        }
        while(false);

        // alternative flag
        if(!enabled) {
            rw = task.rwAllowed;
        }

        return rw;
    }

    /**
     * Farm control status used by getCompetitionType.
     *
     * @param enabled connection settings flag
     * @param farmControl farm controller
     *
     * @return farm control active status
     */
    private boolean isFarmActive(boolean enabled, FarmControl farmControl) {
        // When settings are enabled, a null farm control counts as inactive and otherwise its
        // isActive decides. When disabled, isActive of the given farm control is returned
        // directly.
        boolean farm = true;

        do {
            if (!enabled) {
                break;
            }

            if (farmControl == null) {
                farm = false;
                break;
            }

            farm = farmControl.isActive();

            break;
        }
        while(false);

        // alternative flag
        if(!enabled) {
            farm = farmControl.isActive();
        }

        return farm;
    }

    @Override
    public CompetitionType getCompetitionType() {
        // Settings are read once here so all three helpers decide on the same enabled value.
        final boolean enabled = ConnectionSettings.isEnabled();
        final FarmControl farmControl = task.controller.getOrCreateFarmControl();

        final boolean exclusiveStart = isExclusiveStart(enabled);
        final boolean allowRw = isExclusiveAllowRw(enabled);
        final boolean farmActive = isFarmActive(enabled, farmControl);

        return CompetitionType.typeByParams( farmActive, exclusiveStart, allowRw );
    }

    @Override public void onUserContinueLogin() {
        task.controller.handleCompetingSelection( task.logonCallback, task.logonStatus );
    }

    @Override public void onUserTerminateLogin() {
        Flags.log( "Competing selection: terminate current session" );
        // State 0 clears the pending decision. With settings enabled, isAwaitingUserDecision then
        // turns false, so the 30-second DisconnectOnCompetitionTask logs a cancel instead of
        // disconnecting.
        LogonController.setStateOf(task.controller, 0);
        task.controller.showWindow( dialogWindow );
    }

    @Override public void onUserSwitchedToRW() {
        final boolean disabled = ConnectionSettings.isDisabled();

        // With settings enabled, a non-exclusive listener only warns and never switches, while an
        // exclusive one switches and stops. With settings disabled, the switch always happens and
        // the warning is logged after it.
        do {
            if (!disabled) {
                if( !exclusive ) {
                    Flags.warn( "Attempt to switch to RW in regular concurrent session !" );
                    break;
                }
            }

            LogonController.switchToReadWriteOf( task.controller, task.logonCallback );

            if (!disabled) {
                break;
            }

            Flags.warn( "Attempt to switch to RW in regular concurrent session !" );
        }
        while(false);
    }

}
