/*
 * start runs two steps in a fixed order on the owning frame: the settings directory is created
 * before onLoginRequested handles the request.
 */
package obtator.jclient;

/**
 * The first step of a login: the settings directory of the window is created and its settings
 * read, and the connection settings of the window (private WAN server or not) become the login's.
 */
class LoginSubmit {
   final LoginFrameBase owner;

   LoginSubmit(LoginFrameBase owner) {
      this.owner = owner;
   }

   void start() {
      this.owner.createSettingsDir();
      this.owner.onLoginRequested();
   }
}
