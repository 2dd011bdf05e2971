package de.pelridex.dasfest.util;

public abstract class LazyValue<T> {
	private volatile T value;

	/**
	 * If create() returns null, it is called again on the next get().
	 */
	protected abstract T create();

	public T get() {
		// Weil auch ein zweiter Thread schon auf das synchronized wartet und
		// nicht erst den ersten check ausführt, ist das ein double checked
		// locking
		if (value == null) {
			synchronized (this) {
				if (value == null) {
					value = create();
				}
			}
		}
		return value;
	}
}
