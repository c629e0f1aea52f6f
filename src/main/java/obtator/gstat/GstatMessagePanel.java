/*
 * Embeds a JavaFX web view in a Swing panel. The constructor queues scene creation on the JavaFX
 * thread, and updateContent queues page loads. Each successful load sets the page's script bridges
 * and link listeners again. Platform.runLater runs tasks in the order they are posted, so the
 * scene and engine exist before any load posted after construction.
 */
package obtator.gstat;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

/**
 * Shows the bulletins page in a web view. Once a page has loaded, its script reaches Java through
 * the window members "gstatBridge" ({@link WebAppBridge}) and "console" ({@link JsConsoleBridge}),
 * and its links open in the browser.
 */
public class GstatMessagePanel extends JPanel {

    private static final Logger logger = LogManager.getLogger(GstatMessagePanel.class);
    private static final String BRIDGE_MEMBER = "gstatBridge";
    private static final String CONSOLE_MEMBER = "console";
    private static int[] flags;

    private final InputMethodSafePanel fxPanel = new InputMethodSafePanel();
    // The web view keeps only weak references to the objects handed to the page.
    private final JsConsoleBridge consoleBridge = new JsConsoleBridge();
    private final LinkClickListener linkListener = new LinkClickListener();
    /**
     * Replaced on each successful load; volatile, so a thread other than the JavaFX one sees the
     * newest bridge.
     */
    volatile WebAppBridge bridge;
    private WebEngine engine;

    public static Logger getLogger() {
        return logger;
    }

    public static void setFlags(int[] flags) {
        GstatMessagePanel.flags = flags;
    }

    public GstatMessagePanel() {
        super(new BorderLayout());
        setOpaque(false);
        setPreferredSize(new Dimension(600, 80));
        add(fxPanel, BorderLayout.CENTER);
        // The login window moves the panel into each content pane it builds; JavaFX must outlive the move.
        Platform.setImplicitExit(false);
        Platform.runLater(this::createScene);
    }

    /**
     * Loads the given HTML text; an empty text clears the view.
     */
    public void updateContent(String content) {
        // Runs on the JavaFX thread, where the WebEngine must be used; each call starts a new load
        // and so leads to another connectPage.
        Platform.runLater(() -> engine.loadContent(content));
    }

    private void createScene() {
        WebView view = new WebView();
        engine = view.getEngine();
        // Fires for every load, including each loadContent, so the members are set again on every
        // new page rather than once.
        engine.getLoadWorker().stateProperty().addListener((property, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                connectPage();
            }
        });
        fxPanel.setScene(new Scene(view));
    }

    private void connectPage() {
        JSObject window = (JSObject) engine.executeScript("window");
        bridge = new WebAppBridge(new NativeMessageProcessor(), (JSObject) engine.executeScript("JSON"));
        // Set only after the load has succeeded, when the page's window object exists.
        window.setMember(BRIDGE_MEMBER, bridge);
        window.setMember(CONSOLE_MEMBER, consoleBridge);
        // Only links present when loading finished get the listener; links a script adds later do
        // not.
        NodeList links = engine.getDocument().getElementsByTagName("a");
        for (int i = 0; i < links.getLength(); i++) {
            ((EventTarget) links.item(i)).addEventListener("click", linkListener, false);
        }
    }
}
