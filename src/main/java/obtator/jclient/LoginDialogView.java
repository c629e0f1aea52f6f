/*
 * Describes the login dialog's form, so that login logic can read the mode and the input fields,
 * show status, toggle visibility and enablement, and hand work off without depending on a concrete
 * window class.
 */
package obtator.jclient;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JTextField;


public abstract interface LoginDialogView {
    public abstract LoginMode getLoginMode();

    public abstract void resetForm();

    public abstract void setFormVisible(boolean visible);

    public abstract void setEnabled(boolean enabled);

    public abstract JPasswordField getPasswordField();

    public abstract Window getWindow();

    public abstract JTextField getUsernameField();

    public abstract boolean isLoginInProgress();

    public abstract void clearFields();

    public abstract void setStatusMessage(String message);

    /**
     * Which thread runs the task and when is left to the implementation.
     */
    public abstract void runAsync(Runnable task);

    public abstract void onLoginSuccess();

    public abstract void refreshAccounts();
}
