/*
 * Mutable state of one run of the message protocol, read and written by the protocol steps. Fixed
 * inputs come from the constructor, and values from AUTH_START and later messages arrive through
 * setters. The class also holds the SRP numbers and the progress flags. Only sendQuery and
 * continueAuthentication act rather than store: the first opens the exchange, after account
 * selection on the UI side when needed; the second starts the second factor. No method here is
 * synchronized.
 */
package obtator.jauthentication;

import java.math.BigInteger;
import java.util.List;

import obtator.jclient.login.UserCredentials;

/**
 * State of one run of the message protocol: the user's credentials, what AUTH_START offered, the
 * SRP values and how far the run has come.
 */
public class AuthRequest {

    /**
     * Final: user name and password are always read from these credentials, never stored
     * separately.
     */
    private final UserCredentials credentials;
    private final boolean simulatedTradingWithLiveUser;
    private final boolean loggingEnabled;

    /**
     * Stored as given; getVersion reads it back unchanged.
     */
    private int serverVersion;
    private BigInteger pc;
    private SessionToken sessionToken;
    private String tokenSession;
    private int twoFactorType;
    private int twoFactorMode;
    private List<Account> accounts;
    private int accountType;
    private int accountSubType;
    private String accountName;
    private boolean longPasswordAllowed;
    private int clientId;
    private boolean smsDelivery;
    /**
     * Starts as SMS, so a run where the user never chooses uses SMS.
     */
    private TokenAuthMessage2.DeliveryMethod deliveryMethod = TokenAuthMessage2.DeliveryMethod.SMS;
    private SessionToken permToken;
    /**
     * Makes sendQuery open the account dialog at most once per run; any later call goes straight
     * on to stage 1.
     */
    private boolean accountChosen;

    private int port;
    private int timeout;
    private int mode;

    /**
     * SRP values of the exchange, kept exactly as set; this class does no arithmetic on them.
     */
    private BigInteger modulus;
    private BigInteger generator;
    private BigInteger clientSecret;
    private BigInteger clientPublic;
    private BigInteger serverValue;
    private BigInteger salt;

    private boolean passwordPhaseDone;
    private boolean secondFactorPending;
    private boolean finished;
    private boolean passed;

    public AuthRequest(UserCredentials credentials, boolean simulatedTradingWithLiveUser, boolean loggingEnabled) {
        this.credentials = credentials;
        this.simulatedTradingWithLiveUser = simulatedTradingWithLiveUser;
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Starts the run: stage 1 of the SRP exchange carries the user name and the chosen account.
     * When the server offers several accounts, the user chooses one first.
     */
    public void sendQuery(int id, MessageSender sender, AuthCallback callback, AuthContext2 context) {
        // Needs two or more accounts and no choice yet. The flag is set before the dialog is
        // dispatched, and callback.prepare is called first because a dialog follows. A single
        // account or a null list skips this branch.
        if (isAccountSelectionRequired() && !accountChosen) {
            accountChosen = true;
            callback.prepare();
            UiDispatcher.dispatch(new AccountSelectionTask(id, sender, callback, context, this));
            return;
        }
        // The stage 1 message carries the user name, with accountName as the client key; that key
        // is null if no account name was ever set.
        ResponseMessage query = new ResponseMessage(1);
        query.setUserName(getUserName());
        query.setClientKey(accountName);
        sender.send(id, query);
    }

    /**
     * The client's part of the second factor once the password has passed: with a second factor
     * it asks for the security code (or for an SMS); without one there is nothing to send.
     */
    public void continueAuthentication(int id, MessageSender sender, AuthCallback callback, AuthContext2 context) {
        // A twoFactorType of 0 means no second factor here, so nothing is sent. Any other value
        // sends the request TokenAuthMessage2 builds from this run.
        if (twoFactorType != 0) {
            sender.send(id, TokenAuthMessage2.createRequest(id, sender, callback, context, this));
        }
    }

    public String getUserName() {
        return credentials.getUserName();
    }

    /** The password; a login that resumes a session proves it with the session token instead. */
    public String getPassword() {
        SessionToken token = credentials.getSessionToken();
        // When a session token exists, its value in lowercase hex replaces the password; a value
        // of 255 gives "ff". Otherwise the stored password is returned.
        return token != null ? token.getValue().toString(16) : credentials.getPassword();
    }

    public boolean isSimulatedTradingWithLiveUser() {
        return simulatedTradingWithLiveUser;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public int getVersion() {
        return serverVersion;
    }

    /** The seed of the legacy challenge answer: the PC in hex, or null. */
    public String getChallengeSeed() {
        // Lowercase hex without a prefix; a PC of 4096 gives "1000".
        return pc == null ? null : pc.toString(16);
    }

    public void setPc(BigInteger pc) {
        this.pc = pc;
    }

    /** 0 when a PC is known, so a config request is answered with it at once. */
    public int getStatus() {
        // Depends only on whether pc is null, not on its value.
        return pc == null ? 1 : 0;
    }

    public BigInteger getValue() {
        return pc;
    }

    public SessionToken getToken() {
        return sessionToken;
    }

    public void setSessionToken(SessionToken sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTokenSession(String tokenSession) {
        this.tokenSession = tokenSession;
    }

    public void setTwoFactorType(int twoFactorType) {
        this.twoFactorType = twoFactorType;
    }

    public int getRequestType() {
        return twoFactorType;
    }

    public void setTwoFactorMode(int twoFactorMode) {
        this.twoFactorMode = twoFactorMode;
    }

    public int getAuthFactor() {
        return twoFactorMode;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public boolean isAccountSelectionRequired() {
        // Needs at least two accounts; one account or a null list never asks the user.
        return accounts != null && accounts.size() > 1;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountSubType(int accountSubType) {
        this.accountSubType = accountSubType;
    }

    public int getAccountSubType() {
        return accountSubType;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setLongPasswordAllowed(boolean longPasswordAllowed) {
        this.longPasswordAllowed = longPasswordAllowed;
    }

    public int getClientId() {
        return clientId;
    }

    public boolean isSmsDelivery() {
        return smsDelivery;
    }

    /** How the code is sent: SMS unless the user chose another of the methods the server offered. */
    public TokenAuthMessage2.DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(TokenAuthMessage2.DeliveryMethod deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public boolean isPermTokenRequested() {
        // True only when both the type and the sub-type match Account.PERM_TOKEN; a matching type
        // alone is not enough.
        return accountType == Account.PERM_TOKEN.getType() && accountSubType == Account.PERM_TOKEN.getSubType();
    }

    public boolean isPermTokenReceived() {
        return permToken != null;
    }

    public SessionToken getPermToken() {
        return permToken;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public void setModulus(BigInteger modulus) {
        this.modulus = modulus;
    }

    public BigInteger getGenerator() {
        return generator;
    }

    public void setGenerator(BigInteger generator) {
        this.generator = generator;
    }

    public BigInteger getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(BigInteger clientSecret) {
        this.clientSecret = clientSecret;
    }

    public BigInteger getClientPublic() {
        return clientPublic;
    }

    public void setClientPublic(BigInteger clientPublic) {
        this.clientPublic = clientPublic;
    }

    public BigInteger getServerValue() {
        return serverValue;
    }

    public void setServerValue(BigInteger serverValue) {
        this.serverValue = serverValue;
    }

    public BigInteger getSalt() {
        return salt;
    }

    public void setSalt(BigInteger salt) {
        this.salt = salt;
    }

    public void setPasswordPhaseDone(boolean passwordPhaseDone) {
        this.passwordPhaseDone = passwordPhaseDone;
    }

    public void setSecondFactorPending(boolean secondFactorPending) {
        this.secondFactorPending = secondFactorPending;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isCompleted() {
        // A finished run that failed, or a passed flag on an unfinished run, is not completed.
        return finished && passed;
    }
}
