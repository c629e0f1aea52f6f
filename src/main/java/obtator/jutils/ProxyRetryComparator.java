/*
 * Puts records whose delay has not yet passed first, and orders each group with the newest
 * timestamp first.
 */
package obtator.jutils;

import java.util.Comparator;

final class ProxyRetryComparator implements Comparator<ProxyRetry> {
	@Override
	public int compare(final ProxyRetry p1, final ProxyRetry p2) {
		boolean w1= p1.isWaiting();
		if (w1 == p2.isWaiting()) {
			// both are either waiting or not waiting
			int d= (int) (ProxyRetry.getTimestamp(p2) - ProxyRetry.getTimestamp(p1));
			return d;
		}
		return (p1.isWaiting()) ? 1 : -1;
	}
}
