/*
 * Holds, without change after creation, what an automatic restart needs: the type, host, user
 * directory name, session id, account id, session token and paper-mode flag.
 * AutoRestartDataBuilder.build creates instances through the package-private constructor that
 * takes a ConstructorMarker. That constructor copies each field from the builder through its
 * static accessors, so later builder calls do not alter an object already built. A static guard
 * array, also read by AutoRestartType.forValue, decides how enum codes are matched.
 */
package obtator.autorestart;

import obtator.jauthentication.SessionToken;
import obtator.jutils.AppSettings;

public class AutoRestartData {
	
	private final AutoRestartType autoRestartType;
	private final String host;
	private final String userDirname;
	private final String sessionId;
	private final String accountId;
	private final SessionToken sessionToken;
	private final boolean paperMode;
	
	static {
		// During class initialization guard still holds its default null, so no array is set here.
		if (AutoRestartData.getGuard() != null) {
			setGuard(new AppSettings[2]);
		}
	}

	private AutoRestartData(AutoRestartDataBuilder builder) {
		autoRestartType = AutoRestartDataBuilder.getAutoRestartType(builder);
		host = AutoRestartDataBuilder.getHost(builder);
		userDirname = AutoRestartDataBuilder.getUserDirname(builder);
		sessionId = AutoRestartDataBuilder.getSessionId(builder);
		accountId = AutoRestartDataBuilder.getAccountId(builder);
		sessionToken = AutoRestartDataBuilder.getSessionToken(builder);
		paperMode = AutoRestartDataBuilder.getPaperMode(builder);
	}
	
	@Override
	public String toString() {
		// Produces a single line of the form
		// AutoRestartDescriptor[autoRestartType=...,host=...,...,paperMode=...]; accountId is not
		// part of the text.
		AppSettings[] guard = getGuard();
		
	      final StringBuilder str = new StringBuilder();

	      str.append("AutoRestartDescriptor[");
	      str.append("autoRestartType=");
	      str.append(this.autoRestartType);
	      str.append(",host=");
	      str.append(this.host);
	      str.append(",userDirname=");
	      str.append(this.userDirname);
	      str.append(",sessionId=");
	      AppSettings[] guard2 = guard;
	      str.append(this.sessionId);
	      str.append(",sessionToken=");
	      str.append(this.sessionToken);
	      str.append(",paperMode=");
	      str.append( this.paperMode );
	      str.append("]");

	      final String value = str.toString();
	      
	      // Runs after the text is built, and only when the guard was non-null on entry.
	      if (guard2 != null) AppSettings.setGuard(new String[3]);
	      
	      return value;
	}

	public AutoRestartType getAutoRestartType() {
		return autoRestartType;
	}

	public String getHost() {
		return host;
	}

	public String getUserDirname() {
		return userDirname;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccountId() {
		return accountId;
	}

	public SessionToken getSessionToken() {
		return sessionToken;
	}

	public boolean isPaperMode() {
		return paperMode;
	}

	/**
	 * The builder always passes null here; the ConstructorMarker parameter only sets this
	 * package-private entry point apart from the private constructor.
	 */
	AutoRestartData(AutoRestartDataBuilder builder, ConstructorMarker marker) {
		this(builder);
	}

	public static void setGuard(AppSettings[] guard) {
		AutoRestartData.guard = guard;
	}

	public static AppSettings[] getGuard() {
		return guard;
	}

	/**
	 * A single array shared by all instances; it stays null unless setGuard is called.
	 */
	private static AppSettings[] guard;
}
