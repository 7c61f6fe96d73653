/*
 * Declares an empty MySettings class with no fields or methods.
 */
package apps.android.ctk.data;

public class MySettings {
}
