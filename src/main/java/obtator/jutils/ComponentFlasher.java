/*
 * Flashes a Swing component's background through a sequence of colors, one color per timer tick,
 * by default a 16-step gradient from gray to white. Creating a flasher starts its timer at once
 * and cancels any timer already recorded for the same component in a WeakHashMap, so at most one
 * recorded animation runs per component. FlashTask drives each tick through the package-level
 * static accessors.
 */
package obtator.jutils;

import java.awt.Color;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import obtator.jutils.thread.TaskTimer;

public class ComponentFlasher {
    private static final int DEFAULT_DELAY = 20;
	private static final int DEFAULT_STEPS = 16;
	private static final Color[] DEFAULT_COLORS = createGradient(Color.GRAY, Color.WHITE, DEFAULT_STEPS);
	private static final WeakHashMap<JComponent, TaskTimer> ANIMATIONS= new WeakHashMap<JComponent, TaskTimer>();

	private final JComponent component;
    private final Color[] colors;
	private final TaskTimer timer;
    private final int delay;
    private final int steps;
    /**
     * Index into colors of the color shown on the next tick; it starts at 0 and only increases.
     */
    private int step;

    public ComponentFlasher(final JComponent component) {
		this(component, DEFAULT_COLORS, DEFAULT_DELAY, DEFAULT_STEPS);
    }

    public ComponentFlasher(final JComponent component, final Color[] colors, final int delay, final int steps) {
		super();
    	this.component = component;
		this.colors= colors;
        this.delay = delay;
		this.steps= steps;
		timer = TaskTimer.create(0, delay, new FlashTask(this));
		TaskTimer anim = ANIMATIONS.get(component);
		if (anim != null) {
			anim.cancel();
		}
		// Replaces the cancelled timer, so a later flasher for this component can find and stop
		// this one.
		ANIMATIONS.put(component, timer);
		anim = timer;
		anim.start();
    }

	public static Color[] createGradient(Color from, Color to, int steps) {
		// With fewer than three steps there is no room for middle colors, so only the two end
		// colors are returned.
		if (steps < 3)
			return new Color[] { from, to };
		// Each channel step is an integer quotient. From gray to white over 16 steps it is
		// (255-128)/15 = 8, so the middle colors run 136, 144, up to 240, and the last color is
		// set to exactly 255.
		float db = (to.getBlue() - from.getBlue()) / (steps-1);
		float dg = (to.getGreen() - from.getGreen()) / (steps-1);
		float dr = (to.getRed() - from.getRed()) / (steps-1);
		float da = (to.getAlpha() - from.getAlpha()) / (steps-1);
		Color[] colors= new Color[steps];
		Color color = colors[0] = from;
		for (int c = 1; c < steps-1; ++c) {
			int r = (int) (color.getRed() + dr);
			int g = (int) (color.getGreen() + dg);
			int b = (int) (color.getBlue() + db);
			int a = (int) (color.getAlpha() + da);
			colors[c] = color = new Color(r,g,b,a);
		}
		colors[steps-1] = to;
		return colors;
	}

	static JComponent getComponent(ComponentFlasher flasher) {
		return flasher.component;
	}

	static Color[] getColors(ComponentFlasher flasher) {
		return flasher.colors;
	}

	static int getStep(ComponentFlasher flasher) {
		return flasher.step;
	}

	/**
	 * Increments before returning, so FlashTask compares the new step against steps to decide
	 * whether the last color has been shown.
	 */
	static int incrementStep(ComponentFlasher flasher) {
		return ++flasher.step;
	}

	static int getSteps(ComponentFlasher flasher) {
		return flasher.steps;
	}

	static TaskTimer getTimer(ComponentFlasher flasher) {
		return flasher.timer;
	}
}
