/*
 * Receives the one choice ReconnectPrompt reports: reconnect or close.
 */
package obtator.jconnection;

/**
 * What the user chose in the reconnect prompt.
 */
public interface ReconnectPromptListener {

    void onReconnect();

    void onClose();
}
