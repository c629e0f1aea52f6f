/*
 * Base for handlers that each authenticate one kind of connection. It stores that kind and gives
 * subclasses helpers that turn the parsed AUTH_START fields into AuthParams, reject a failed
 * parse, read the pc value and log the result. Subclasses supply how authentication starts and how
 * errors are reported.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

import obtator.jutils.ParamParser;

/**
 * Base of the authentication handlers; knows which kind of connection it authenticates.
 */
public abstract class AbstractAuthenticationHandler {

    /** The kind of connection an authentication runs on. */
    public enum AuthenticationType {
        IBG_CTCI,
        MISC_URLS,
        NOT_APPLICABLE
    }

    /** A binary frame starts with "#%#%" and the length of its payload. */
    public static final int HEADER_LENGTH = 8;

    /**
     * Separates the parameters of AUTH_START: the protocol, the two-factor type and mode, the
     * long-password flag (1 allows), the accounts (names separated by '|'), the demo user, the
     * server address and the PC in hex. Parameters at the end may be left out.
     */
    protected static final String paramDelimiter = ",";

    private final AuthenticationType authenticationType;

    protected AbstractAuthenticationHandler(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    protected abstract void startAuthentication(int id, int serverVersion, AuthParams params, BigInteger pc,
            AuthCallback callback);

    protected abstract void reportError(int id, String message, Exception error);

    protected void reportError(int id, String message) {
        // Passes null as the exception, so subclasses must handle a missing exception.
        reportError(id, message, null);
    }

    /** The parameters after the protocol, or null when they do not parse. */
    protected AuthParams createAuthParams(int version, ParamParser parser) {
        try {
            AuthParams params = new AuthParams();
            // Fields are read in a fixed order, each only while the parser still has values, so
            // missing trailing fields get defaults. Example with values 2, 1, 1, A|B: type 2, mode
            // 1, long passwords allowed, accounts A and B with A selected, and demo user and
            // server address null. A non-numeric type or mode throws NumberFormatException, and
            // the method returns null.
            params.setTwoFactorType(parser.isValid() ? Integer.parseInt(parser.getValue()) : 0);
            params.setTwoFactorMode(parser.isValid() ? Integer.parseInt(parser.getValue()) : 0);
            // Only the exact text 1 allows long passwords; 0, true or a missing value do not.
            params.setLongPasswordAllowed(parser.isValid() && "1".equals(parser.getValue()));
            List<Account> accounts = new ArrayList<>();
            if (parser.isValid()) {
                for (String name : parser.getValue().split("\\|")) {
                    // Empty names, as from A||B or a trailing bar, are skipped.
                    if (!name.isEmpty()) {
                        accounts.add(new Account(0, 0, name, null));
                    }
                }
            }
            params.setAccounts(accounts);
            // With no accounts the selection is Account.EMPTY, never null.
            params.setSelectedAccount(accounts.isEmpty() ? Account.EMPTY : accounts.get(0));
            params.setDemoUser(parser.isValid() ? parser.getValue() : null);
            params.setServerAddress(parser.isValid() ? parser.getValue() : null);
            return params;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected boolean checkAuthParams(AuthContext2 context, int id, int version, ParamParser parser, AuthParams params) {
        if (params == null) {
            // A null from createAuthParams ends here: the error goes to the context and false is
            // returned.
            context.onError(id, "Invalid AUTH_START parameters");
            return false;
        }
        return true;
    }

    /** The PC the server sent, or null. */
    protected BigInteger extractPc(int version, ParamParser parser) {
        String pc = parser.isValid() ? parser.getValue() : "";
        // A missing or empty value gives null; otherwise the text is read as hex, so 1f gives 31,
        // and non-hex text throws NumberFormatException to the caller.
        return pc.isEmpty() ? null : new BigInteger(pc, 16);
    }

    protected void processParams(int version, ParamParser parser, AuthParams params, AuthContext2 context) {
        LogManager.getLogger(getClass()).info("AUTH_START version {}: {}", version, params);
    }
}
