/*
 * Writes region to Communication directly and gtwy to IB_GATEWAY through setIfChanged with null as
 * the default, then saves.
 */
package obtator.jsetting;

/**
 * Stores the region, and the gateway's region when there is one.
 */
class SaveRegionTask implements Runnable {

	private final String region;
	private final String gtwy;

	SaveRegionTask(String region, String gtwy) {
		this.region = region;
		this.gtwy = gtwy;
	}

	@Override
	public void run() {
		String fileName = JtsIniSettings.getFilePath();
		JtsIniSettings iniFile = new JtsIniSettings();
		if (!iniFile.loadFile(fileName)) {
			return;
		}
		iniFile.setValue(JtsIniSettings.COMMUNICATION, JtsIniSettings.REGION, region);
		// Both values use the same REGION key, but in different sections.
		JtsIniSettings.setIfChanged(iniFile, JtsIniSettings.IB_GATEWAY, JtsIniSettings.REGION, gtwy, null);
		JtsIniSettings.save(iniFile, fileName);
	}
}
