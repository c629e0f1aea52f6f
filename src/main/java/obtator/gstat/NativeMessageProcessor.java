/*
 * Receives the web app's serialized messages and only logs each one at warn level, acting on none
 * of them.
 */
package obtator.gstat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NativeMessageProcessor implements MessageReceiver {

    private static final Logger logger = LogManager.getLogger(NativeMessageProcessor.class);

    NativeMessageProcessor() {
    }

    @Override
    public void receive(String message) {
        logger.warn("GstatWebAppNativeProcessor: receiveFromWebapp: {}", message);
    }
}
