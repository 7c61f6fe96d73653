/*
 * No-argument callback whose single method carries the interface's own name.
 */
package apps.android.ctk.interfaces;

public interface NextStep {
	void NextStep();
}
