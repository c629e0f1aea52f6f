/*
 * Abstract contract the NS side of a login calls into. Every member is abstract, so a concrete
 * subclass supplies all behaviour and state. Many members share one short name and differ only in
 * their parameter lists. A change to any signature must therefore be matched in every subclass and
 * caller, and an overload must not be added with a parameter list that is already taken.
 */
package obtator.jauthentication;

import java.util.Date;
import java.util.Locale;

import obtator.iserver.ServerDescriptor;
import obtator.jauthentication.crypt.CipherContextFactory;
import obtator.jauthentication.crypt.CipherStatus;
import obtator.jclient.ClientSession;
import obtator.jclient.login.UserCredentials;
import obtator.jclient.readonly.ReadOnlyLaunchController;

/**
 * The client side of a login as the NS dispatcher reports to it and asks it: progress and
 * outcome callbacks, and the state and settings of the login.
 */
public abstract class AuthenticationClient {

    public abstract void a();

    public abstract void a(int reqId);

    public abstract void a(UserCredentials userCredentials);

    public abstract void a(int reqId, String clientId);

    public abstract void a(int reqId, NsTagDescriptor ns);

    public abstract void a(int reqId, NsTagDescriptor ns, NsTagType type);

    public abstract void a(int reqId, String reqToken, int messageType);

    public abstract void b(int reqId);

    public abstract void c(int reqId);

    public abstract void d(int reqId);

    public abstract void b();

    public abstract void c();

    public abstract void e(int reqId);

    public abstract void f(int reqId);

    public abstract void g(int reqId);

    public abstract void h(int reqId);

    public abstract void a(ChallengeType res);

    public abstract void a(int id, ChallengeType type, String extra, Date ephDate, AuthCallback callback, boolean isAutoReq);

    public abstract void a(int id, AuthCallback callback);

    public abstract void b(int id, AuthCallback callback);

    public abstract void a(Runnable task, AuthCallback callback);

    public abstract void c(int id, AuthCallback callback);

    public abstract ClientSession d();

    public abstract boolean e();

    public abstract boolean p();

    public abstract boolean u();

    public abstract boolean v();

    public abstract void i(int id);

    public abstract boolean G();

    public abstract boolean q();

    /**
     * Returns an AuthState, and that enum has the single constant NONE.
     */
    public abstract AuthState f();

    /**
     * AuthManager puts this value into its warning when a connection has no NS request to send.
     */
    public abstract String g();

    public abstract String h();

    public abstract ServerDescriptor i();

    public abstract boolean j();

    public abstract boolean k();

    public abstract boolean l();

    public abstract ReadOnlyLaunchController E();

    public abstract String m();

    /**
     * Unlike the other flags this is a boxed Boolean, so null is a possible result and must not be
     * unboxed blindly.
     */
    public abstract Boolean n();

    public abstract Locale D();

    public abstract void b(int reqId, String maskedPassword);

    public abstract boolean o();

    public abstract CipherContextFactory a(int reqId, boolean authenticationAccepted);

    public abstract CipherStatus F();

    public abstract void a(String queueName);

    public abstract void a(boolean success);

    public abstract String r();

    public abstract void b(String message);

    public abstract void s();

    public abstract boolean t();

    public abstract String w();

    public abstract String x();
}
