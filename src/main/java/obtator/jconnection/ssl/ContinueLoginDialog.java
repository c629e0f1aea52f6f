/*
 * Untrusted-connection dialog for a login prompt. When the user accepts the risk, it marks the
 * prompt task as accepted, logs the choice and adds the failing certificate to the
 * SecureSocketFactory store's trusted set.
 */
package obtator.jconnection.ssl;

import java.awt.Window;

import obtator.jutils.Flags;

class ContinueLoginDialog extends UntrustedConnectionDialog {

	final CertPromptTask context;

	ContinueLoginDialog(CertPromptTask context, Window parent, Exception exception) {
		super(parent, exception);
		this.context = context;
	}

	@Override
	protected void onSecurityExceptionAccepted() {
		context.accepted.set(true);
		Flags.logInfo("User requested to continue login after SSL verification failure.");
		SecureSocketFactory.getStore().addTrusted(context.cause.getCertificate());
	}

    
}
