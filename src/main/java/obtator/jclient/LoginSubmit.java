package obtator.jclient;

/**
 * The first step of a login: the connection settings of the window (private WAN server or not)
 * become the login's.
 */
class LoginSubmit {
   final LoginFrameBase owner;

   LoginSubmit(LoginFrameBase owner) {
      this.owner = owner;
   }

   void start() {
      this.owner.onLoginRequested();
   }
}
