/*
 * Callback through which the web app bridge hands over each serialized message.
 */
package obtator.gstat;

interface MessageReceiver {

    void receive(String message);
}
