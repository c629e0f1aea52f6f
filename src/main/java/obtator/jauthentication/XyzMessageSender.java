/*
 * Sends replies for one authentication handler through its static accessors. A non-null message
 * goes straight out. A null message means there is nothing to reply, so send checks the handler's
 * protocol request, and once the server has finished it either stores the token and reports
 * completion or reports the failure. Errors, SSL needs and failures go to the context's sender
 * handler.
 */
package obtator.jauthentication;

/**
 * Sends the replies of the message protocol for an authentication handler. A handled message
 * with nothing to send ends the login once the server has finished it.
 */
class XyzMessageSender implements MessageSender {
    final AuthenticationHandler handler;

    XyzMessageSender(AuthenticationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void send(int id, AbstractMessage message) {
        // A message to send takes priority, so the finished check below only runs on a null
        // message.
        if (message != null) {
            AuthenticationHandler.sendXyzMessageFrom(handler, id, message);
            return;
        }
        AuthRequest request = AuthenticationHandler.getProtocolFrom(handler);
        // A missing or unfinished request does nothing, which leaves the login waiting for the
        // next message.
        if (request != null && request.isFinished()) {
            if (request.isPassed()) {
                // The token is stored before completion is signalled, so code that reacts to
                // onAuthenticationCompleted already sees it.
                handler.setSessionToken(request.getToken());
                AuthenticationHandler.getContextFrom(handler).onAuthenticationCompleted();
            } else {
                // A finished request that did not pass goes through onAuthFailed, the same path
                // the protocol uses to report a failure directly.
                onAuthFailed(id);
            }
        }
    }

    @Override
    public void sendError(int id, String error) {
        handler.reportError(id, error);
    }

    @Override
    public void onNeedsSsl(int id) {
        AuthenticationHandler.getContextFrom(handler).getSenderHandler().onNeedSsl(id);
    }

    @Override
    public void onAuthFailed(int id) {
        AuthenticationHandler.getContextFrom(handler).getSenderHandler().onAuthenticationFailed(id);
    }
}
