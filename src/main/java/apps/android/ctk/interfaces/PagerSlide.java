/*
 * Paired left and right slide actions with matching boolean checks, each taking a boxed Long
 * scroll position.
 */
package apps.android.ctk.interfaces;

public interface PagerSlide {
    void slideLeft(Long scrollPosition);
    void slideRight(Long scrollPosition);

    boolean isSlideLeft(Long scrollPosition);
    boolean isSlideRight(Long scrollPosition);
}
