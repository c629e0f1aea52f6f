/*
 * Checks that choices made on the login window reach jts.ini in a temporary settings directory and
 * that a second window opened on the same directory shows them again. Each test writes a minimal
 * jts.ini, opens a window with the classic look and feel, changes controls on the event thread,
 * waits for background saves, reads the file as text, then disposes and reopens. Dialogs such as
 * file choosers, message boxes, the user editor and the language dialog are opened with
 * invokeLater and then found by polling Window.getWindows from the test thread, which keeps the
 * test thread free while they are shown.
 */
package obtator.jclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jclient.LoginWindows;
import obtator.autoupdate.PreferredChannel;
import obtator.feature.configure.language.LanguageDialog;
import obtator.jclient.login.LoginConfig;
import obtator.jtscomponents.plaf.IPalletManager;
import obtator.ji18n.Messages;
import obtator.jutils.AppSettings;
import obtator.jutils.MessageDialog;
import obtator.trader.common.url.WebRegionMgr;

class LoginWindowSettingsTest {

  @TempDir
  Path dir;

  private LoginWindow window;

  @AfterEach
  void close() throws Exception {
    dispose();
  }

  /**
   * The directory is the only argument, so LoginConfig reads its jts.ini as the settings file.
   */
  private void open() throws Exception {
    this.window = LoginWindows.open(LoginConfig.parse(new String[] {this.dir.toString()}),
        LoginWindows::classicLookAndFeel);
  }

  /**
   * The null check lets a test dispose in the middle and reopen, and makes the AfterEach call do
   * nothing once the window is already gone.
   */
  private void dispose() throws Exception {
    if (this.window != null) {
      LoginWindows.dispose(this.window);
      this.window = null;
    }
  }

  /**
   * Queues a countdown through AppSettings.runAsync and waits up to ten seconds for it to run;
   * this relies on saves queued earlier through the same call having finished by then.
   */
  private static void awaitBackgroundSaves() throws InterruptedException {
    CountDownLatch saved = new CountDownLatch(1);
    AppSettings.runAsync(saved::countDown);
    assertTrue(saved.await(10, TimeUnit.SECONDS));
  }

  /**
   * Read as ISO-8859-1, the charset the tests write it with, so each byte maps to exactly one
   * char.
   */
  private String ini() throws Exception {
    return new String(Files.readAllBytes(this.dir.resolve("jts.ini")), StandardCharsets.ISO_8859_1);
  }

  @Test
  void settingsChangedOnTheWindowAreSavedAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    Object[] region = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      JComboBox<?> regions = this.window.getRegionCombo();
      // The chosen item is kept in the array, so the reopened window is compared against the same
      // object.
      region[0] = regions.getItemAt(regions.getItemCount() - 1);
      regions.setSelectedItem(region[0]);
      this.window.getPaletteCombo().setSelectedItem(IPalletManager.Palette.LIGHT);
      this.window.getHostField().setText("127.0.0.1");
      this.window.getPortField().setText("3128");
      this.window.getNoInternetBox().setSelected(true);
      // Saving is asked for here, but the file is read only after awaitBackgroundSaves.
      this.window.saveSettings();
    });
    awaitBackgroundSaves();
    String ini = ini();
    // The region is not looked for in the file text; it is checked only through the reopened
    // window.
    assertTrue(ini.contains("HttpProxyHost=127.0.0.1") && ini.contains("HttpProxyPort=3128")
        && ini.contains("NoInternet=true") && ini.contains("colorPalletName=light"), ini);

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(region[0], this.window.getRegionCombo().getSelectedItem());
      assertEquals(IPalletManager.Palette.LIGHT, this.window.getPaletteCombo().getSelectedItem());
      assertEquals("127.0.0.1", this.window.getHostField().getText());
      assertEquals("3128", this.window.getPortField().getText());
      assertTrue(this.window.getNoInternetBox().isSelected());
    });
  }

  @Test
  void paperTimeZoneAndNameResolutionChosenOnTheWindowAreSavedAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    Object[] zone = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      // The second toggle must be showing to be clicked; it selects paper mode, which is written
      // as tradingMode=p and read back by isPaperMode.
      assertTrue(this.window.getTradingModeHandler().getSecondToggle().isShowing());
      this.window.getTradingModeHandler().getSecondToggle().doClick();
      LoginFrameBase.cookbookComboOf(this.window).setSelectedItem(WebRegionMgr.CookbookMode.IPV4);
    });
    // The name resolution is saved in the background, apart from the window's own save.
    awaitBackgroundSaves();
    SwingUtilities.invokeAndWait(() -> {
      JComboBox<?> zones = this.window.getTimeZoneCombo();
      // Item 1 is chosen; the file check below compares the TimeZone entry with the JVM default
      // zone's id at that point, while the reopened window is compared with the chosen item.
      zone[0] = zones.getItemAt(1);
      zones.setSelectedItem(zone[0]);
      this.window.saveSettings();
    });
    awaitBackgroundSaves();
    String ini = ini();
    assertTrue(ini.contains("tradingMode=p") && ini.contains("cookbook=IPV4"), ini);
    assertTrue(ini.contains("TimeZone=" + TimeZone.getDefault().getID()), ini);

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(this.window.isPaperMode());
      assertEquals(WebRegionMgr.CookbookMode.IPV4, this.window.getLoginSettings().getCookbookMode());
      assertEquals(zone[0], this.window.getTimeZoneCombo().getSelectedItem());
    });
  }

  @Test
  void theUseSslChoiceIsSavedAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    // The click alone must save, since saveSettings is not called; only the key's presence in the
    // file is checked, with the reopened box expected to be ticked.
    SwingUtilities.invokeAndWait(() -> this.window.getUseSslBox().doClick());
    awaitBackgroundSaves();
    assertTrue(ini().contains("SupportsSSL="), ini());

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> assertTrue(this.window.getUseSslBox().isSelected()));
  }

  @Test
  void theNoInternetNoticeIsShownOncePerSettingsFile() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    // invokeLater is used because the notice is a dialog the test thread then finds and disposes.
    SwingUtilities.invokeLater(() -> this.window.onInternetFailed());
    MessageDialog notice = awaitMessage(10000);
    assertTrue(notice != null);
    SwingUtilities.invokeAndWait(notice::dispose);
    // Once the first notice is gone, displayedproxymsg=true must be in the file, and a second
    // failure may show nothing for a whole second.
    assertTrue(ini().contains("displayedproxymsg=true"), ini());

    SwingUtilities.invokeLater(() -> this.window.onInternetFailed());
    assertTrue(awaitMessage(1000) == null);
  }

  @Test
  void theBrowserLocatedOnTheWindowIsSavedAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    // An empty file is enough for the chooser to approve as the browser path.
    Path browser = Files.createFile(this.dir.resolve("browser"));
    open();
    SwingUtilities.invokeLater(() -> this.window.onLocateBrowserPath());
    choose(BrowserPathChooser.class, browser);
    assertTrue(ini().contains("BrowserPath=" + browser), ini());

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> assertEquals(browser.toString(), this.window.browserPathField.getText()));
  }

  @Test
  void theSettingsDirectoryBrowsedOnTheWindowIsCreatedAtTheLoginAndShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    Path picked = this.dir.resolve("picked");
    open();
    SwingUtilities.invokeLater(() -> this.window.getSettingsDirButton().doClick());
    // The picked directory does not exist yet; it is created only when the submit action starts,
    // which the check for its jts.ini confirms.
    choose(SettingsDirChooser.class, picked);
    assertTrue(ini().contains("SettingsDir=" + picked), ini());
    SwingUtilities.invokeAndWait(() -> LoginFrameBase.getOnSubmit(this.window).start());
    assertTrue(Files.isRegularFile(picked.resolve("jts.ini")));

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> assertEquals(picked.toString(),
        ((javax.swing.JTextField) this.window.getSettingsDirComponent()).getText()));
  }

  @Test
  void theUpdateChannelAppliedOnTheWindowGoesToTheUpdateServiceAndIsShownByANewWindow() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    // The property is set for this test only and cleared in the finally block, so later tests do
    // not see it.
    System.setProperty("installer.groupId", "test");
    try {
      open();
      SwingUtilities.invokeAndWait(() -> {
        this.window.getChannelCombo().setSelectedItem(PreferredChannel.BETA);
        // Choosing BETA shows the apply-and-restart button and disables login until it is used.
        assertTrue(this.window.getApplyRestartButton().isVisible());
        assertFalse(this.window.getLoginButton().isEnabled());
        // Closing the window ends the program: its listeners go first.
        for (java.awt.event.WindowListener l : this.window.getWindowListeners()) {
          this.window.removeWindowListener(l);
        }
        this.window.getApplyRestartButton().doClick();
        // Applying closes the window; the window field still refers to it until open replaces it,
        // and the reopened window shows BETA with the button hidden.
        assertFalse(this.window.isDisplayable());
      });

      open();
      SwingUtilities.invokeAndWait(() -> {
        assertEquals(PreferredChannel.BETA, this.window.getChannelCombo().getSelectedItem());
        assertFalse(this.window.getApplyRestartButton().isVisible());
      });
    } finally {
      System.clearProperty("installer.groupId");
    }
  }

  @Test
  void theBeeUsersEditedOnTheWindowAreSavedAndShownByANewWindow() throws Exception {
    // beeEnabled=true in the file is what gives the window its bee user combo.
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\nbeeEnabled=true\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    // Choosing the edit label opens the user editor, so it is done with invokeLater and the test
    // thread waits for the dialog.
    SwingUtilities.invokeLater(() -> this.window.getBeeUserCombo().setSelectedItem(BeeUserList.editLabel));
    BeeUsersDialog[] editor = new BeeUsersDialog[1];
    long end = System.currentTimeMillis() + 10000;
    // Polls every 50 ms for up to ten seconds and keeps the last showing editor found.
    while (editor[0] == null && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof BeeUsersDialog && w.isShowing()) {
          editor[0] = (BeeUsersDialog) w;
        }
      }
    }
    SwingUtilities.invokeAndWait(() -> {
      ((javax.swing.JTextArea) ((javax.swing.JScrollPane) editor[0].getContentPane().getComponent(0)).getViewport()
          .getView()).setText("bob@corp\nnot-a-user\n");
      ((javax.swing.JButton) ((java.awt.Container) editor[0].getContentPane().getComponent(1)).getComponent(0)).doClick();
    });
    SwingUtilities.invokeAndWait(() -> this.window.getBeeUserCombo().setSelectedItem("bob@corp"));
    awaitBackgroundSaves();
    assertEquals("bob@corp", obtator.jsetting.SettingsHolder.getBeeUser().getLoginString());
    assertTrue(ini().contains("beeEntries="), ini());
    assertEquals("bob@corp", obtator.jsetting.JtsIniSettings.getBeeEntries());

    dispose();
    open();
    SwingUtilities.invokeAndWait(() -> this.window.onShowAllFields());
    // An empty task flushes the event queue, so work queued by onShowAllFields has run before the
    // checks.
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> {
      JComboBox<String> users = this.window.getBeeUserCombo();
      assertTrue(SwingUtilities.isDescendingFrom(users, this.window));
      assertEquals(3, users.getItemCount());
      assertEquals("bob@corp", users.getItemAt(1));
    });
  }

  @Test
  void capsLockShowsTheWarningBesideThePassword() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    SwingUtilities.invokeAndWait(() -> this.window.setVisible(true));
    // The warning is looked up by its text from the message bundle, so the check does not depend
    // on how the label is named.
    String warning = Messages.get("Cap_Lock_Warning");
    long end = System.currentTimeMillis() + 10000;
    // Robot key presses go to the focused window, so the test waits up to ten seconds for focus
    // first.
    while (!this.window.isFocused() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    java.awt.Robot robot = new java.awt.Robot();
    try {
      robot.keyPress(KeyEvent.VK_CAPS_LOCK);
      robot.keyRelease(KeyEvent.VK_CAPS_LOCK);
      robot.waitForIdle();
      SwingUtilities.invokeAndWait(() -> {
        JLabel shown = find(this.window.getContentPane(), warning);
        assertTrue(shown != null && shown.isShowing());
      });
    } finally {
      // Caps Lock is pressed again in finally to put the keyboard back whatever the assertion
      // result; afterwards the warning must be hidden.
      robot.keyPress(KeyEvent.VK_CAPS_LOCK);
      robot.keyRelease(KeyEvent.VK_CAPS_LOCK);
      robot.waitForIdle();
    }
    SwingUtilities.invokeAndWait(() -> assertFalse(find(this.window.getContentPane(), warning).isShowing()));
  }

  /**
   * Depth-first search returning the first JLabel whose text equals the given text, or null when
   * there is none; a child container with a match is searched once to test and again to return it.
   */
  private static JLabel find(java.awt.Container c, String text) {
    for (java.awt.Component child : c.getComponents()) {
      if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
        return (JLabel) child;
      }
      if (child instanceof java.awt.Container && find((java.awt.Container) child, text) != null) {
        return find((java.awt.Container) child, text);
      }
    }
    return null;
  }

  /** Picks the file in the chooser of that type once it shows, and approves it. */
  private static void choose(Class<? extends javax.swing.JFileChooser> type, Path file) throws Exception {
    // A chooser counts as found when a showing JDialog's first content component is of the given
    // type; polling runs every 50 ms for up to ten seconds.
    javax.swing.JFileChooser[] chooser = new javax.swing.JFileChooser[1];
    long end = System.currentTimeMillis() + 10000;
    while (chooser[0] == null && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && w instanceof JDialog
              && ((JDialog) w).getContentPane().getComponentCount() > 0
              && type.isInstance(((JDialog) w).getContentPane().getComponent(0))) {
            chooser[0] = (javax.swing.JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
          }
        }
      });
    }
    SwingUtilities.invokeAndWait(() -> {
      chooser[0].setSelectedFile(file.toFile());
      chooser[0].approveSelection();
    });
    // An empty task flushes the event queue, so the approval's handlers have finished before the
    // caller reads jts.ini.
    SwingUtilities.invokeAndWait(() -> { });
  }

  @Test
  void theLanguageButtonOpensTheLanguageDialog() throws Exception {
    Files.write(this.dir.resolve("jts.ini"), "[Logon]\r\n".getBytes(StandardCharsets.ISO_8859_1));
    open();
    SwingUtilities.invokeLater(() -> LoginFrameBase.languageButtonOf(this.window).doClick());
    LanguageDialog[] dialog = new LanguageDialog[1];
    long end = System.currentTimeMillis() + 10000;
    while (dialog[0] == null && System.currentTimeMillis() < end) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        if (w instanceof LanguageDialog && w.isShowing()) {
          dialog[0] = (LanguageDialog) w;
        }
      }
    }
    assertTrue(dialog[0] != null);
    SwingUtilities.invokeAndWait(dialog[0]::dispose);
  }

  /**
   * Returns null on timeout instead of failing, so a test can assert that no message appears
   * within the given time.
   */
  private static MessageDialog awaitMessage(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      for (Window w : Window.getWindows()) {
        if (w instanceof MessageDialog && w.isShowing()) {
          return (MessageDialog) w;
        }
      }
      Thread.sleep(50);
    }
    return null;
  }
}
