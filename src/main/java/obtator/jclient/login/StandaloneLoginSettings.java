package obtator.jclient.login;

/**
 * The login settings of the launcher started on its own: the only kind whose settings directory
 * the window may change.
 */
public class StandaloneLoginSettings extends LoginSettings {
}
