/*
 * Writes the routing override flag as the text "true" or "false" under key routingOverride of the
 * ROUTING section when run.
 */
package obtator.jsetting;

/**
 * Stores the routing override switch.
 */
class SaveRoutingOverrideTask implements Runnable {

	private static final String ROUTING_OVERRIDE = "routingOverride";

	private final boolean routingOverride;

	SaveRoutingOverrideTask(boolean routingOverride) {
		this.routingOverride = routingOverride;
	}

	@Override
	public void run() {
		JtsIniSettings.setSingleValue(JtsIniSettings.ROUTING, ROUTING_OVERRIDE, Boolean.toString(routingOverride));
	}
}
