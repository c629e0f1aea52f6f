/*
 * Callbacks through which a running login reports progress, pauses and resumes around dialogs, and
 * finishes.
 */
package obtator.jauthentication;

/**
 * Progress of a login as the authentication reports it.
 */
public interface AuthCallback {

    void complete();

    void notifyFinished();

    /** A dialog is about to ask the user for input. */
    void prepare();

    void onChallenge();

    boolean isSilent();

    void stop();

    void resume();
}
