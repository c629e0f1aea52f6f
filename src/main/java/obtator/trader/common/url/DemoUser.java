/*
 * Immutable value of a type level, priority and display name, as produced by AdditionalDemoUsers.
 * Equality compares all three fields, and getPriority is the package-level accessor used for
 * sorting.
 */
package obtator.trader.common.url;

import obtator.jutils.AppSettings;

public final class DemoUser {
	private final String tkLevel;
	private final int priority;
	private final String displayName;

	public String getTkLevel() {
		return tkLevel;
	}

	public String getDisplayName() {
		return displayName;
	}

	public DemoUser(String tkLevel, int priority, String displayName) {
		this.tkLevel = tkLevel;
		this.priority = priority;
		this.displayName = displayName;
	}

	public String describe() {
		// Joins the fields with slashes: type "a", priority 1 and name "Ann" give "a/1/Ann";
		// toString adds a prefix.
		return String.format("%s/%s/%s", tkLevel, priority, displayName);
	}

	@Override
	public String toString() {
		return "BEEDemoType:"+this.describe();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DemoUser)) {
			return false;
		}
		DemoUser beeDemoType = (DemoUser)obj;
		return AppSettings.areEqual(this.tkLevel, beeDemoType.tkLevel) && this.priority == beeDemoType.priority && AppSettings.areEqual(this.displayName, beeDemoType.displayName);
	}

	@Override
	public int hashCode() {
		return this.tkLevel.hashCode() + this.priority + this.displayName.hashCode();
	}

	/**
	 * Static rather than a getter, so priority stays readable only inside the package.
	 */
	static int getPriority(DemoUser type) {
		return type.priority;
	}
}
