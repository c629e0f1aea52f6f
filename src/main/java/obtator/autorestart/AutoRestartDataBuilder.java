/*
 * A fluent builder for AutoRestartData. create returns an empty builder. Each setter stores one
 * value and returns the same builder so that calls can be chained, and build hands the builder to
 * the AutoRestartData constructor. Fields that are never set stay null, or false for paperMode,
 * and build does not check them. The static getters give AutoRestartData read access to the
 * private fields, which it cannot reach directly as a separate class.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;

public class AutoRestartDataBuilder {

	private AutoRestartType autoRestartType;
	private String host;
	private String userDirname;
	private String sessionId;
	private String accountId;
	private SessionToken sessionToken;
	private boolean paperMode;

	/**
	 * Private, so create is the only way to get a builder.
	 */
	private AutoRestartDataBuilder() {
	}

	public static AutoRestartDataBuilder create() {
		return new AutoRestartDataBuilder();
	}

	public AutoRestartDataBuilder setAutoRestartType(AutoRestartType autoRestartType) {
		this.autoRestartType = autoRestartType;
		return this;
	}

	public AutoRestartDataBuilder setHost(String host) {
		this.host = host;
		return this;
	}

	public AutoRestartDataBuilder setUserDirname(String userDirname) {
		this.userDirname = userDirname;
		return this;
	}

	public AutoRestartDataBuilder setSessionId(String sessionId) {
		this.sessionId = sessionId;
		return this;
	}

	public AutoRestartDataBuilder setAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}

	public AutoRestartDataBuilder setSessionToken(SessionToken sessionToken) {
		this.sessionToken = sessionToken;
		return this;
	}

	public AutoRestartDataBuilder setPaperMode(boolean paperMode) {
		this.paperMode = paperMode;
		return this;
	}

	/**
	 * A builder can be built more than once; each call copies the values current at that moment,
	 * so changing a setter between two builds gives two different objects.
	 */
	public AutoRestartData build() {
		return new AutoRestartData(this, null);
	}

	/**
	 * A package-private accessor used by the AutoRestartData constructor; builder must be
	 * non-null.
	 */
	static AutoRestartType getAutoRestartType(AutoRestartDataBuilder builder) {
		return builder.autoRestartType;
	}

	static String getHost(AutoRestartDataBuilder builder) {
		return builder.host;
	}

	static String getUserDirname(AutoRestartDataBuilder builder) {
		return builder.userDirname;
	}

	static String getSessionId(AutoRestartDataBuilder builder) {
		return builder.sessionId;
	}

	static String getAccountId(AutoRestartDataBuilder builder) {
		return builder.accountId;
	}

	static SessionToken getSessionToken(AutoRestartDataBuilder builder) {
		return builder.sessionToken;
	}

	static boolean getPaperMode(AutoRestartDataBuilder builder) {
		return builder.paperMode;
	}
	
}
