/*
 * When run, writes the stored value unchanged as the SETTINGS_DIR key of the section chosen by the
 * caller; both strings are fixed at construction.
 */
package obtator.jsetting;

/**
 * Stores the settings directory of a section.
 */
class SaveSectionValueTask implements Runnable {

	private final String baseSection;
	private final String valueRead;

	SaveSectionValueTask(String baseSection, String valueRead) {
		this.baseSection = baseSection;
		this.valueRead = valueRead;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(baseSection, JtsIniSettings.SETTINGS_DIR, valueRead);
	}
}
