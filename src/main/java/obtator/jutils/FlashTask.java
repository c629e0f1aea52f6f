/*
 * Runs one flash tick. It paints the current color as an opaque background, advances the step, and
 * cancels the owner's timer after the final color.
 */
package obtator.jutils;

class FlashTask implements Runnable {
	final ComponentFlasher owner;

	FlashTask(ComponentFlasher owner) {
		this.owner= owner;
	}
	@Override
	public void run() {
		ComponentFlasher.getComponent(owner).setOpaque(true);
		ComponentFlasher.getComponent(owner).setBackground(ComponentFlasher.getColors(owner)[ComponentFlasher.getStep(owner)]);
		ComponentFlasher.getComponent(owner).repaint();
		if (ComponentFlasher.incrementStep(owner) < ComponentFlasher.getSteps(owner))
			return;
		ComponentFlasher.getTimer(owner).cancel();
	}
}
