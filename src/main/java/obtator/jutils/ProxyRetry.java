/*
 * Holds one proxy's backoff state: when the record was made and an index into delays that double
 * from 2 to 256 seconds, followed by a 5-minute cap. next returns a new record one step further
 * on, which stays on the last delay once it is reached.
 */
package obtator.jutils;

import java.net.Proxy;
import java.util.Comparator;

class ProxyRetry {
	private static final long[] BACKOFF_DELAYS= 
			{2000l, 4000l, 8000l, 16000l, 32000l, 64000l, 128000l, 256000l, 5 * 60 * 1000};
	private static final long GRACE_MILLIS= 30000;
	private static final Comparator<ProxyRetry> COMPARATOR= new ProxyRetryComparator();

	private final Proxy proxy;
	public Proxy getProxy() {
		return proxy;
	}
	private final long timestamp;
	private final int index;

	public ProxyRetry(final Proxy proxy) {
		this.proxy= proxy;
		this.timestamp= System.currentTimeMillis();
		index = 0;
	}
	private ProxyRetry(final Proxy proxy, final int index) {
		super();
		this.proxy = proxy;
		this.timestamp= System.currentTimeMillis();
		this.index = index;
	}

	public ProxyRetry next() {
		return new ProxyRetry(proxy, ((index == BACKOFF_DELAYS.length-1) ? index : index+1));
	}

	boolean isWaiting() {
		// True once more than the current delay has passed since this record was made, for example
		// 2.5 seconds after a first record.
		return ((System.currentTimeMillis() - timestamp) > BACKOFF_DELAYS[index]);
	}
	boolean isWithinGrace() {
		return ((System.currentTimeMillis() - timestamp) > (BACKOFF_DELAYS[index] + GRACE_MILLIS));
	}
	static Comparator getComparator() {
		return COMPARATOR;
	}

	static long getTimestamp(ProxyRetry retry) {
		return retry.timestamp;
	}
}
