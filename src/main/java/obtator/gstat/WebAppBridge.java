package obtator.gstat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javafx.application.Platform;

import mivalia.DontObfuscateMethod;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Java-JS communication bridge
 *
 */
public class WebAppBridge {

    /**
     * Logger used in the class
     */
    private static Logger logger = LogManager.getLogger(WebAppBridge.class);
    /**
     * These names must match the JavaScript functions being called. Renaming one breaks the call
     * at runtime.
     */
    private static final String RECEIVE_METHOD = "receive";
    private static final String STRINGIFY_METHOD = "stringify";
    private static final String PARSE_METHOD = "parse";
    
    private final MessageReceiver receiver;
    /**
     * JavaScript object used to serialize and parse messages (stringify/parse)
     */
    private final JSObject webApp;
    /**
     * Listeners registered by the WebApp (JavaScript)
     */
    private final Set<JSObject> listeners;

    /**
     * <p>
     * This is the bridge between the Java world and the JavaScript one.
     * </p>
     * <p>
     * This bridge class contains methods meant to be invoked from inside JavaScript.
     * These methods are annotated with the {@link DontObfuscateMethod} annotation that keeps their names
     * so that JavaScript can call them.
     * </p>
     */
    WebAppBridge(MessageReceiver receiver, JSObject windowObject) {
        // windowObject must answer stringify and parse calls, because send and deliverToListener
        // rely on them.
        this.receiver = receiver;
        this.webApp = windowObject;
        // The copy-on-write set lets JavaScript add or remove listeners while sendToWebApp
        // iterates over a snapshot. Adding the same listener twice keeps one entry.
        this.listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * Called from JavaScript; serializes the object and forwards it to the receiver
     *
     * @param objectFromScript received object
     */
    @DontObfuscateMethod
    public void send(JSObject objectFromScript) {
        String messageSerialized = String.valueOf(webApp.call(STRINGIFY_METHOD, objectFromScript));
        if (messageSerialized == null) {
            logger.error("GstatWebAppJSBridge: received NULL from WebApp");
        } else {
            logger.info("GstatWebAppJSBridge: receivedFromWebApp: " + messageSerialized);

            // Forwards the received message to the receiver
            receiver.receive(messageSerialized);
        }
    }

    /**
     * Sends back to the JavaScript a notification payload.
     *
     * @param notificationPayload serialized JSON string notification to send to the WebApp
     */
    public void sendToWebApp(String notificationPayload) {
        logger.info("GstatWebAppJSBridge: sendToWebApp: " + notificationPayload);

        logger.info("GstatWebAppJSBridge: Num listeners from WebApp: " + listeners.size());

        for (JSObject listener : listeners) {
            // Each call into JavaScript is queued on the JavaFX application thread, so this method
            // may be called from any thread. A listener removed after queuing still receives that
            // payload.
            Platform.runLater(() -> deliverToListener(notificationPayload, listener));

        }

    }

    /**
     * Called from JavaScript to register a listener for messages sent to the WebApp
     *
     * @param webAppListener the listener to register
     */
    @DontObfuscateMethod
    public void addListener(JSObject webAppListener) {

        listeners.add(webAppListener);

        logger.info("GstatWebAppJSBridge: addListener: " + webAppListener);
    }

    /**
     * <p>
     * Called from JavaScript to remove a registered listener.
     * </p>
     *
     * @param webAppListener the listener to remove
     */
    @DontObfuscateMethod
    public void removeListener(JSObject webAppListener) {

        listeners.remove(webAppListener);

        logger.info("GstatWebAppJSBridge: removeLisetner: " + webAppListener);
    }

    /**
     * <p>
     * Called from JavaScript to remove all registered listeners.
     * </p>
     */
    @DontObfuscateMethod
    public void clearListeners() {

        listeners.clear();

        logger.info("GstatWebAppJSBridge: clear listenrs");
    }

    /**
     * Parses the payload and passes it to the listener's receive function
     *
     * @param notificationPayload payload to deliver
     * @param listener listener to receive message
     */
    private void deliverToListener(String notificationPayload, JSObject listener) {
        // The payload is parsed separately for each listener. The catch keeps one failing listener
        // from affecting the others, but it prints to stderr rather than to the log.
        try {
            Object parsedObj = webApp.call(PARSE_METHOD, notificationPayload);
            logger.info("\t listener.RECEIVE: " + parsedObj + "type: " + parsedObj.getClass().getName());
            listener.call(RECEIVE_METHOD, parsedObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
