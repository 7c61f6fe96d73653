/*
 * Supplier-style interface where the implementer returns a long and takes no arguments.
 */
package apps.android.ctk.interfaces;

public interface BackLong {
	public long backLong();
}
