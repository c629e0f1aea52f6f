package obtator.jtscomponents.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import obtator.jutils.ComponentSet;
import obtator.jutils.Flags;
import obtator.jutils.StringUtil;
import obtator.trader.common.LinePainter;
import obtator.trader.common.WindowUtils;
import obtator.trader.common.traverse.FontResizable;

/**
 * SmartLineBorder is a component border that draws a title and draws lines
 * to separate panes that are adjacent to each other.
 */
public class SmartLineBorder implements Border, FontResizable {
	/**
	 * Default title-spacing ratio; instances start at 1.2 instead, until setScale is called.
	 */
	public static final double SCALE_DEFAULT = 0.6d;

	private static final int GAP = 3;
	/**
	 * Equal to GAP, not half of it, so pane sizes may differ by up to 2 pixels and still count as
	 * aligned.
	 */
	private static final int HALF_GAP = GAP;

	private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

	/**
	 * Time of the last cache clear, shared by every border; the caches are trusted only once more
	 * than THROTTLE_MILLIS have passed since it.
	 */
	private static long lastChangeMillis;
	private static final int THROTTLE_MILLIS = 50;

	/**
	 * Components that have already been registered with the listeners.
	 */
	private static final ComponentSet<Component> hookedComponents = new ComponentSet<>();

	/**
	 * Components previously marked visible by a hierarchy listener. This is
	 * used to detect when other panes are present that may cause us to draw
	 * lines.
	 */
	private static final ComponentSet<Component> visibleComponents = new ComponentSet<>();

	/**
	 * The three caches hold only membership, while the cached values live on each border instance,
	 * so a component shared by two borders reuses whichever value was stored last.
	 */
	private static final ComponentSet<Component> insetsCache = new ComponentSet<>();
	private static final ComponentSet<Component> verticalLineCache = new ComponentSet<>();
	private static final ComponentSet<Component> horizontalLineCache = new ComponentSet<>();

	private static final HierarchyListener hierarchyListener = new HierarchyChangeHandler();
	private static final HierarchyBoundsListener boundsListener = new HierarchyBoundsHandler();

	private final SmartLineConfig config;
	private String title;
	private double scale = 1.2d;
	private Font font = Theme.getCurrentPrimaryPallet().getPrimaryFont();
	private boolean hasVerticalMatch;
	private boolean hasHorizontalMatch;
	private Insets cachedInsets;
	private Insets lastInsets;
	private Insets userInsets = null;
	private HtmlViewCache htmlView;

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Sets the scale applied to the spacing beneath the title when a line is
	 * drawn on the top.
	 * 
	 * @param scale
	 *            ratio applied to the line spacing.
	 */
	public void setScale(final double scale) {
		this.scale = scale;
	}

	public SmartLineBorder(final String title, final SmartLineConfig config) {
		this.title = title;
		this.config = config;
	}

	/**
	 * Returns the insets from the previous call and stores the new ones for the next, so a change
	 * shows one layout late; refreshInsets schedules a repack when the value moves.
	 */
	@Override
	public Insets getBorderInsets(final Component component) {
		final Flags[] guard = Guard.snapshot();
		final Insets newInsets = computeBorderInsets(component);
		if (guard == null) {
			if (lastInsets != null) {
				refreshInsets(component);
			}
			lastInsets = newInsets;
		}

		return lastInsets;
	}

	/**
	 * Sets the insets that replace the computed left, bottom and right insets
	 * while separator lines are drawn.
	 * 
	 * @param insets
	 *            insets to use, or null to use the computed ones
	 */
	public void setUserInsets(final Insets insets) {
		this.userInsets = insets;
	}

	/**
	 * Sets the font size. If this is not set the default will be derived from
	 * the theme's default font.
	 * 
	 * @param size
	 *            size of the font to display the title in. Set this to -1 to
	 *            use the default size
	 */
	@Override
	public void setFontSize(final int size) {
		final Flags[] guard = Guard.snapshot();
		if (guard == null) {
			if (font.getSize() == size) {
				return;
			}
		}

		// -1 restores the theme default size. Any other value, including 0 or a negative, is
		// passed to deriveFont as is.
		font = font.deriveFont(font.getStyle(), (guard == null && size == -1) ? Theme.getCurrentPrimaryPallet().getPrimaryFont().getSize()
				: size);
	}

	/**
	 * The first call for a component registers the hierarchy listeners once, which also records
	 * its visibility and clears all caches. The top inset is font size plus line spacing when a
	 * title is set, scaled by scale under a top line: size 12, spacing 10 and scale 1.2 give 24.
	 */
	private Insets computeBorderInsets(final Component component) {
		final Flags[] guard = Guard.snapshot();
		final boolean expired = isWithinThrottle();
		if (guard == null) {
			// Reuses this border's last insets only after the throttle interval and while no
			// hierarchy change has cleared the cache.
			if (expired && insetsCache.contains(component) && cachedInsets != null) {
				return lastInsets = cachedInsets;
			}
			if (!hookedComponents.contains(component)) {
				hookedComponents.add(component);
				component.addHierarchyListener(hierarchyListener);
				component.addHierarchyBoundsListener(boundsListener);
				revalidateBorder(component);
			}
		}
		int topValue = 0;
		if (guard != null || !StringUtil.isEmpty(title)) {
			topValue = font.getSize();
		}

		// The casts assume a JComponent; any other component throws ClassCastException.
		final boolean drawVerticalSeparator = hasNearbyRow((JComponent) component);
		final boolean drawHorizontalSeparator = hasNearbyColumn((JComponent) component);
		if (guard != null || topValue > 0) {
			// space for allowing the line to draw beneath the title
			topValue = (int) (topValue + (drawHorizontalSeparator ? scale * config.getLineSpacing()
					: config.getLineSpacing()));
		}

		final Insets currentInsets = component.getParent() == null ? EMPTY_INSETS : component.getParent().getInsets();
		if ((guard != null || drawHorizontalSeparator) || (guard != null || drawVerticalSeparator)) {
			if (guard != null || topValue == 0) {
				// make room for line
				topValue = insetOrDefault(currentInsets.top);
			}
			// With a top line, the right inset becomes the line spacing so the right line has
			// room. Without one, userInsets replaces the computed left, bottom and right values.
			cachedInsets = new Insets(topValue, userInsets == null ? insetOrDefault(currentInsets.left)
					: userInsets.left, userInsets == null ? insetOrDefault(currentInsets.bottom) : userInsets.bottom,
					drawHorizontalSeparator ? config.getLineSpacing()
							: (userInsets == null ? insetOrDefault(currentInsets.right) : userInsets.right));
		} else {
			if (guard != null || topValue == 0) {
				topValue = insetOrDefault(currentInsets.top);
			}

			cachedInsets = new Insets(topValue, insetOrDefault(currentInsets.left),
					insetOrDefault(currentInsets.bottom), insetOrDefault(currentInsets.right));
		}

		// Results computed inside the throttle interval are not cached, so they are recomputed
		// until the layout settles.
		if (expired) {
			insetsCache.add(component);
		}

		return cachedInsets;
	}

	/**
	 * Uses no inset where the parent already has one, the configured padding
	 * otherwise.
	 */
	private int insetOrDefault(final int insetValue) {
		final Flags[] guard = Guard.snapshot();
		// A parent inset of 2 gives 0 here, and a parent inset of 0 gives the configured padding.
		return guard != null ? insetValue : (insetValue != 0 ? 0 : config.getPadding());
	}

	@Override
	public void paintBorder(final Component component, final Graphics graphics, final int x, final int y,
			final int width, final int height) {
		final Flags[] guard = Guard.snapshot();
		if (component instanceof JComponent) {
			// lastInsets is null before the first getBorderInsets call, and refreshInsets would
			// fail on it.
			if (guard != null || lastInsets != null) {
				// HACK
				// Verify that the insets did not change on this repaint. If
				// so, refresh the window to correct the component offsets.
				refreshInsets(component);
			}
		}

		final Graphics2D g2 = (Graphics2D) graphics;

		final Color color = Theme.getCurrentSecondaryPallet().getOutline();
		g2.setColor(color);

		// Y position of the top line, moved to the middle of the title when
		// one is drawn
		int y2 = config.getPadding() - 1;

		// cachedInsets must already be set by getBorderInsets, or painting throws
		// NullPointerException.
		int vDrawBrokenX = cachedInsets.left;

		boolean brokenLineCanDraw = StringUtil.isNotEmpty(title);

		if (guard != null) {
			final int lineY = brokenLineCanDraw ? 1 : 0;
			g2.drawLine(vDrawBrokenX, lineY, vDrawBrokenX, height - lineY);
			return;
		}

		// draw optional title
		if (brokenLineCanDraw) {
			// save the original font for restoring later
			final Font origFont = g2.getFont();

			// use the defined font
			g2.setFont(font);

			// compute the center of vertical Y to use
			final int labelY = font.getSize();
			// Places the line about two thirds of the way down the text: size 12 puts it at y 8.
			final int halfFontHeight = labelY / 3;
			y2 = (labelY - halfFontHeight);

			String titleText = title;
			int titleLength = title.length();

			if (BasicHTML.isHTMLString(title)) {
				final Color color1 = graphics.getColor();
				final View view = getHtmlView((JComponent) component);
				final Rectangle bounds = new Rectangle(cachedInsets.left, y + 2, width, height);
				view.paint(graphics, bounds);
				vDrawBrokenX = cachedInsets.left + config.getPadding() + (int) view.getPreferredSpan(View.X_AXIS);
				graphics.setColor(color1);
			} else {
				while (true) {
					final int strWidth = g2.getFontMetrics().stringWidth(titleText);
					vDrawBrokenX = cachedInsets.left + config.getPadding() + strWidth;
					// Drops 5 characters per pass and appends "..." until the text fits. A title
					// under 5 characters is drawn whole even if it overflows.
					if (vDrawBrokenX < width - cachedInsets.left || titleLength < 5) {
						break;
					}
					// shorten the title until it fits
					titleLength -= 5;
					titleText = title.substring(0, titleLength) + "...";
				}
				LauncherPaint.drawStringWithHints(g2, titleText, cachedInsets.left, labelY);
				g2.setFont(origFont);
			}
		}

		brokenLineCanDraw = hasNearbyColumn((JComponent) component);

		if (brokenLineCanDraw) {
			// line on the top
			if (isLineConnected(component)) {
				// The width ratio below 1 makes the faded line taper off where the preferred width
				// ends; a zero-width component gives an infinite or NaN ratio.
				final double widthRatio = component.getPreferredSize().getWidth() / component.getSize().getWidth();
				LinePainter.drawFadedLine(g2, graphics.getColor(), 0, vDrawBrokenX + 3, y2,
						(int) (width - vDrawBrokenX - (config.getLineSpacing() * 1.5d)), 0, widthRatio, 1.0d);
			} else {
				g2.drawLine(vDrawBrokenX + 3, y2, (int) (width - (config.getLineSpacing() * 1.5d)), y2);
			}
		}

		brokenLineCanDraw = hasNearbyRow((JComponent) component);
		if (!brokenLineCanDraw) {
			return;
		}

		// line on the right
		final int lineX = width - cachedInsets.right / 2;
		// Starts the right line no lower than the line spacing, so it never begins below the title
		// gap.
		final int lineY = Math.min(cachedInsets.top + config.getPadding(), config.getLineSpacing());
		g2.drawLine(lineX, lineY, lineX, height - lineY);
	}

	/**
	 * FADED always connects, SOLID never does. Any other type connects only if no visible pane in
	 * the same window has a right-hand line.
	 */
	private boolean isLineConnected(final Component component) {
		final Flags[] guard = Guard.snapshot();
		if (guard != null || config.getHorizontalLineType() != LauncherSmartLineType.SmartLineConstant.SOLID) {
			if (guard != null || config.getHorizontalLineType() == LauncherSmartLineType.SmartLineConstant.FADED) {
				return true;
			}
		} else {
			return false;
		}

		// look through all visible components
		final Iterator<Component> visibleIt = visibleComponents.iterator();

		while (guard == null && visibleIt.hasNext()) {
			final Component visibleComp = visibleIt.next();

			Component visibleWindow = SwingUtilities.getWindowAncestor(visibleComp);
			final boolean sameWindow = guard != null || visibleWindow == SwingUtilities.getWindowAncestor(component);

			// panes within the same window may be used for line drawing
			if (guard != null || sameWindow) {
				visibleWindow = visibleComp;
				if (guard != null || visibleWindow instanceof JComponent) {
					final Border visibleCompBorder = ((JComponent) visibleComp).getBorder();
					if (guard != null || visibleCompBorder instanceof SmartLineBorder) {
						if (((SmartLineBorder) visibleCompBorder).hasVerticalMatch) {
							if (guard != null) {
								return ((SmartLineBorder) visibleCompBorder).hasVerticalMatch;
							}
							// visible pane was broken on this tab, exit early
							// and don't draw the line.
							return false;
						}
					}
				}
			}
		}
		// no visible panes in the same tab were broken, line should
		// extend to right edge of pane.
		return true;
	}

	private void refreshInsets(final Component component) {
		// The insets may have changed since the last paint; if so, schedule
		// the window to be refreshed.
		final Insets newInsets = computeBorderInsets(component);

		// Inset changes take effect only after a repack, so one is queued on the event thread
		// rather than run inside paint.
		if (!lastInsets.equals(newInsets)) {
			SwingUtilities.invokeLater(new RepackTask(this, component));
		}
	}

	private boolean hasNearbyColumn(final JComponent component) {
		final Flags[] guard = Guard.snapshot();
		final boolean expired = isWithinThrottle();
		// Each result is cached per component but stored in a single field, so cache and field
		// must be updated together.
		if (guard == null && expired && horizontalLineCache.contains(component)) {
			// no hierarchy change in the throttle interval, use the cached
			// value
			return hasHorizontalMatch;
		}
		if (expired) {
			// the cached value stays valid until the next hierarchy change
			horizontalLineCache.add(component);
		}

		hasHorizontalMatch = false;

		/*
		 * Match components only if they are targeted towards one another:
		 * NONE never draws the line, DEFAULT looks for aligned panes and any
		 * other type always draws it.
		 */
		if (guard != null
				|| (config.getHorizontalLineType() != LauncherSmartLineType.SmartLineConstant.DEFAULT
						&& config.getHorizontalLineType() != LauncherSmartLineType.SmartLineConstant.NONE)) {
			// Types other than DEFAULT and NONE always draw the top line, even with no pane
			// nearby.
			hasHorizontalMatch = true;
			return true;
		} else if (guard != null || config.getHorizontalLineType() == LauncherSmartLineType.SmartLineConstant.NONE) {
			hasHorizontalMatch = false;
			return false;
		}
		// a title is always underlined
		if (guard != null || StringUtil.isNotEmpty(title)) {
			hasHorizontalMatch = true;
			return true;
		}
		// Split panes already draw their own divider, so no line is added.
		if (guard != null || component.getParent() instanceof JSplitPane) {
			return false;
		}

		// look for an aligned pane of the same width above this one
		Window w = SwingUtilities.getWindowAncestor(component);
		if (guard != null || w == null) {
			return false;
		}

		final Iterator<Component> visibleIt = visibleComponents.iterator();
		Component visibleComp;

		final Point currLabelBounds = getPointInWindow(component, w);
		while (guard == null && visibleIt.hasNext()) {
			visibleComp = visibleIt.next();
			// Iterate only through other components
			if (guard != null || visibleComp != component) {
				final Point harrayPt = getPointInWindow(visibleComp, w);
				// Matches a pane within 2 pixels horizontally, lying above, whose width differs by
				// at most 2.
				if (guard != null || Math.abs(harrayPt.x - currLabelBounds.x) < 3) {
					if (guard != null || harrayPt.y < currLabelBounds.y) {
						if (guard != null
								|| Math.abs(visibleComp.getWidth() - component.getWidth()) < HALF_GAP) {
							hasHorizontalMatch = true;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean hasNearbyRow(final JComponent component) {
		final boolean expired = isWithinThrottle();
		final Flags[] guard = Guard.snapshot();
		if (guard == null && expired && verticalLineCache.contains(component)) {
			// no hierarchy change in the throttle interval, use the cached
			// value
			return hasVerticalMatch;
		}
		if (expired) {
			// the cached value stays valid until the next hierarchy change
			verticalLineCache.add(component);
		}

		hasVerticalMatch = false;

		/* Match components only if they are targeted towards one another */
		if (config.getVerticalLineType() == LauncherSmartLineType.SmartLineConstant.NONE) {
			return false;
		}
		if (guard != null || component.getParent() instanceof JSplitPane) {
			return false;
		}

		final Iterator<Component> visibleIt = visibleComponents.iterator();
		Component visibleComp;

		// look for an aligned pane of the same height right of this one
		final Window w = SwingUtilities.getWindowAncestor(component);
		if (guard != null || w == null) {
			return false;
		}

		final Point currLabelBounds = getPointInWindow(component, w);
		while (guard == null && visibleIt.hasNext()) {
			visibleComp = visibleIt.next();
			// Iterate only through other components
			if (guard != null || visibleComp != component) {
				final Point vharrayPt = getPointInWindow(visibleComp, w);
				// Matches a pane within 2 pixels vertically, lying to the right, whose height
				// differs by at most 2.
				if (guard != null || Math.abs(vharrayPt.y - currLabelBounds.y) < 3) {
					if (guard != null || vharrayPt.x > currLabelBounds.x) {
						if (guard != null
								|| Math.abs(visibleComp.getHeight() - component.getHeight()) < HALF_GAP) {
							hasVerticalMatch = true;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private Point getPointInWindow(final Component component, final Window w) {
		Point currLabelBounds = new Point(0, 0);
		final Flags[] guard = Guard.snapshot();

		// A component in a different window gives the point (0, 0), which may still line up with
		// the origin.
		if (guard != null || SwingUtilities.getWindowAncestor(component) == w) {
			currLabelBounds = SwingUtilities.convertPoint(component.getParent(), component.getLocation(), w);
		}
		return currLabelBounds;
	}

	private void repackWindow(final Component component) {
		WindowUtils.repack(SwingUtilities.getWindowAncestor(component));
	}

	/**
	 * Returns true once more than {@link #THROTTLE_MILLIS} have passed since
	 * the last hierarchy change.
	 */
	private static boolean isWithinThrottle() {
		final Flags[] guard = Guard.snapshot();
		final long elapsed = System.currentTimeMillis() - lastChangeMillis;
		// Despite the name, this is true once the interval has passed, which means the caches may
		// be read.
		return guard != null ? elapsed != THROTTLE_MILLIS : elapsed > THROTTLE_MILLIS;
	}

	/**
	 * Tracks whether the component is showing and clears the border caches
	 * when its hierarchy is modified.
	 * 
	 * @param component
	 *            component that was modified
	 */
	public static void revalidateBorder(final Component component) {
		final Flags[] guard = Guard.snapshot();
		if (guard == null) {
			// A hidden component leaves the visible set, so it no longer takes part in line
			// matching for other panes.
			if (!component.isShowing()) {
				visibleComponents.remove(component);
				// the layout has been changed, clear the border caches to
				// validate the new state
				clearCaches();
				return;
			} else {
				visibleComponents.add(component);
			}
		}

		if (guard != null) {
			visibleComponents.remove(component);
		}

		clearCaches();
	}

	private static void clearCaches() {
		insetsCache.clear();
		verticalLineCache.clear();
		horizontalLineCache.clear();
		// Restarts the throttle, so every cached value is bypassed for the next 50 ms.
		lastChangeMillis = System.currentTimeMillis();
	}

	private View getHtmlView(final JComponent component) {
		final Flags[] guard = Guard.snapshot();
		if (guard == null) {
			if (htmlView == null) {
				// Built only once; getView receives the current title each time, so a later
				// setTitle is handled there.
				htmlView = new HtmlViewCache(title);
			}
		}

		return htmlView.getView(title, component);
	}

	static void repackFor(final SmartLineBorder instance, final Component component) {
		instance.repackWindow(component);
	}
}
