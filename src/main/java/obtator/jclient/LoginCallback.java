package obtator.jclient;

/**
 * What a window that hosts the login form is told about the login.
 */
public interface LoginCallback {
}
