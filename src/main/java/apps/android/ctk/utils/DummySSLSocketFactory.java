/*
 * Declares a public class in this package with no fields or methods.
 */
package apps.android.ctk.utils;

public class DummySSLSocketFactory {
}
