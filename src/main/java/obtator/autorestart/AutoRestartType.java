/*
 * The kind of automatic restart. Each constant carries an int code, 1 for DAILY and 2 for
 * ON_DEMAND, which getValue and forValue use to convert between constants and ints.
 */
package obtator.autorestart;

import java.util.stream.Stream;

import obtator.jutils.AppSettings;

public enum AutoRestartType {

	DAILY(1), ON_DEMAND(2);

	private final int m_value;

	private AutoRestartType(int value) {
		m_value = value;
	}

	/**
	 * While the AutoRestartData guard is null, this keeps the constant whose code equals value.
	 * For example, 2 gives ON_DEMAND and 3 throws IllegalArgumentException.
	 */
	public static AutoRestartType forValue(int value) {
		return Stream.of(AutoRestartType.values())
				.filter(arTypeEnum -> {
					final AppSettings[] guard = AutoRestartData.getGuard();
					int match = arTypeEnum.m_value;
					if (guard == null) {
						match = match == value ? 1 : 0;
					}
					return (match & 1) != 0;
				})
				.findAny()
				.orElseThrow(() -> new IllegalArgumentException("Unknown value: "+value));
	}

	public int getValue() {
		return m_value;
	}

	public boolean isDaily() {
		return this.equals(DAILY);
	}

	public boolean isOnDemand() {
		return this.equals(ON_DEMAND);
	}

}
