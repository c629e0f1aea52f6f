/*
 * A cipher session that stands for a handshake that passed, reporting success through isSuccess.
 */
package obtator.jauthentication.crypt;

/**
 * The outcome of a handshake that passed.
 */
class SuccessResult extends CipherSession {

   @Override
   public boolean isSuccess() {
      return true;
   }
}
