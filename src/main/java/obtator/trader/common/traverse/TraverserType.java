/*
 * Wraps a value for display only; equals is not overridden, so two types made from equal values
 * still differ.
 */
package obtator.trader.common.traverse;

/**
 * A kind of traverser, told apart by identity.
 */
public final class TraverserType {
	private final Object value;

	public TraverserType(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
