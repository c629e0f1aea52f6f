/*
 * AuthenticationClient that does nothing: each void override has an empty body and each value
 * override returns a fixed result. Most return false or null, and among the rest are
 * AuthState.NONE, CipherStatus.UNKNOWN and a fixed label. UrlConnection.startSession hands a new
 * one to AuthManager as its client, so any call AuthManager makes on it has no effect and reports
 * no session, server or cipher context. The only state is the ReadOnlyLaunchController from the
 * private constructor.
 */
package obtator.trader.common.url;

import java.util.Date;
import java.util.Locale;

import obtator.iserver.ServerDescriptor;
import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthState;
import obtator.jauthentication.AuthenticationClient;
import obtator.jauthentication.ChallengeType;
import obtator.jauthentication.NsTagDescriptor;
import obtator.jauthentication.NsTagType;
import obtator.jauthentication.crypt.CipherContextFactory;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.ClientSession;
import obtator.jclient.login.UserCredentials;
import obtator.jclient.readonly.ReadOnlyLaunchController;

class NullMiscUrlConnection extends AuthenticationClient {
    /**
     * Created once per instance and returned by E(), the one override that hands out a real
     * object.
     */
    private final ReadOnlyLaunchController readonlyConnection;

    @Override
	public void a() {
    }

    @Override
	public void a(int reqId) {
    }

    @Override
	public void a(UserCredentials userCredentials) {
    }

    @Override
	public void a(int reqId, String clientId) {
    }

    @Override
	public void a(int reqId, NsTagDescriptor ns) {
    }

    @Override
	public void a(int reqId, NsTagDescriptor ns, NsTagType type) {
    }

    @Override
	public void a(int reqId, String reqToken, int messageType) {
    }

    @Override
	public void b(int reqId) {
    }

    @Override
	public void c(int reqId) {
    }

    @Override
	public void d(int reqId) {
    }

    @Override
	public void b() {
    }

    @Override
	public void c() {
    }

    @Override
	public void e(int reqId) {
    }

    @Override
	public void f(int reqId) {
    }

    @Override
	public void g(int reqId) {
    }

    @Override
	public void h(int reqId) {
    }

    @Override
	public void a(ChallengeType res) {
    }

    /**
     * Even a challenge request carrying a callback is ignored, so this class never invokes the
     * callback passed in.
     */
    @Override
	public void a(int id, ChallengeType type, String extra, Date ephDate, AuthCallback callback, boolean isAutoReq) {
    }

    @Override
	public void a(int id, AuthCallback callback) {
    }

    @Override
	public void b(int id, AuthCallback callback) {
    }

    @Override
	public void a(Runnable task, AuthCallback callback) {
    }

    @Override
	public void c(int id, AuthCallback callback) {
    }

    @Override
	public ClientSession d() {
        // No ClientSession exists for this connection.
        return null;
    }

    @Override
	public boolean e() {
        return false;
    }

    @Override
	public boolean p() {
        return false;
    }

    @Override
	public boolean u() {
        return false;
    }

    @Override
	public boolean v() {
        return false;
    }

    @Override
	public void i(int id) {
    }

    @Override
	public boolean G() {
        return false;
    }

    @Override
	public boolean q() {
        return false;
    }

    @Override
	public AuthState f() {
        // Reports no authentication state rather than null.
        return AuthState.NONE;
    }

    @Override
	public String g() {
        // A fixed descriptive label, the only non-null string this class returns.
        return "Misc Url requestor connection";
    }

    @Override
	public String h() {
        return null;
    }

    @Override
	public ServerDescriptor i() {
        return null;
    }

    @Override
	public boolean j() {
        return false;
    }

    @Override
	public boolean k() {
        return false;
    }

    @Override
	public boolean l() {
        return false;
    }

    @Override
	public ReadOnlyLaunchController E() {
        // Returns the same instance on every call for a given connection.
        return this.readonlyConnection;
    }

    @Override
	public String m() {
        return null;
    }

    @Override
	public Boolean n() {
        // The boxed Boolean is returned as null, not Boolean.FALSE.
        return null;
    }

    @Override
	public Locale D() {
        return null;
    }

    @Override
	public void b(int reqId, String maskedPassword) {
    }

    @Override
	public boolean o() {
        return false;
    }

    @Override
	public CipherContextFactory a(int reqId, boolean authenticationAccepted) {
        // Returns no cipher context, whatever the accepted flag is.
        return null;
    }

    @Override
	public CipherStatus F() {
        // The cipher status is reported as unknown rather than null.
        return CipherStatus.UNKNOWN;
    }

    @Override
	public void a(String queueName) {
     }

    @Override
	public void a(boolean success) {
    }

    @Override
	public String r() {
        return null;
    }

    @Override
	public void b(String message) {
    }

    @Override
	public void s() {
    }

    @Override
	public boolean t() {
        return false;
    }

    @Override
	public String w() {
        return null;
    }

    @Override
	public String x() {
        return null;
    }


    /**
     * Builds the read-only launch controller; the package-visible constructor chains here, so
     * every instance has a non-null controller.
     */
    private NullMiscUrlConnection() {
        this.readonlyConnection = new ReadOnlyLaunchController();
    }

    // Package-visible constructor used by UrlConnection; the argument is ignored.
    NullMiscUrlConnection(MiscUrlLoadTask task) {
        this();
    }

}
