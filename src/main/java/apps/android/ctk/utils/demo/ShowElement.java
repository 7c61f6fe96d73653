/*
 * Holds one demo step: the view to spotlight, its title and text, an optional bottom margin for
 * the overlay button, and the RelativeLayout rule that places that button. ShowCaseDemo reads
 * these through the getters when it targets and lays out each step.
 */
package apps.android.ctk.utils.demo;

import android.view.View;

public class ShowElement {
    View view_element;
    String show_title, show_text;
    /**
     * Zero, the default, makes ShowCaseDemo keep its standard margin; only positive values
     * override the bottom margin.
     */
    int bottom_margin;
    /**
     * Default button rule, kept unless the five-argument constructor or setButton_side replaces
     * it.
     */
    int button_side = 11;

    public ShowElement() {
    }

    public ShowElement(View view_element, String show_title, String show_text) {
        this.view_element = view_element;
        this.show_title = show_title;
        this.show_text = show_text;
    }

    public ShowElement(View view_element, String show_title, String show_text, int bottom_margin)
    {
        this.view_element = view_element;
        this.show_title = show_title;
        this.show_text = show_text;
        this.bottom_margin = bottom_margin;
    }

    public ShowElement(View view_element, String show_title, String show_text, int bottom_margin, int button_side) {
        this.view_element = view_element;
        this.show_title = show_title;
        this.show_text = show_text;
        this.button_side = button_side;
        this.bottom_margin = bottom_margin;
    }

    public View getView_element() {
        return view_element;
    }

    public void setView_element(View view_element) {
        this.view_element = view_element;
    }

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public int getBottom_margin() {
        return bottom_margin;
    }

    public void setBottom_margin(int bottom_margin) {
        this.bottom_margin = bottom_margin;
    }

    public int getButton_side() {
        return button_side;
    }

    public void setButton_side(int button_side) {
        this.button_side = button_side;
    }
}
