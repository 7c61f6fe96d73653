/*
 * Describes a demo step that points at a toolbar menu item rather than a View. It declares its own
 * title, text, margin and button-side fields, which hide the inherited ones. It overrides each
 * matching getter and setter to use them, so code reading through these methods sees the values
 * set here.
 */
package apps.android.ctk.utils.demo;

import android.view.MenuItem;

public class ShowMenuElement extends ShowElement {
    /**
     * ShowCaseDemo builds no overlay for this step when this is null.
     */
    MenuItem menu_element;
    String show_title, show_text;
    int bottom_margin;
    /**
     * Same default as in ShowElement, stored separately because this field hides the inherited
     * one.
     */
    int button_side = 11;

    public ShowMenuElement() {
    }

    public ShowMenuElement(MenuItem menu_element, String show_title, String show_text) {
        this.menu_element = menu_element;
        this.show_title = show_title;
        this.show_text = show_text;
    }

    public ShowMenuElement(MenuItem menu_element, String show_title, String show_text, int bottom_margin, int button_side) {
        this.menu_element = menu_element;
        this.show_title = show_title;
        this.show_text = show_text;
        this.button_side = button_side;
        this.bottom_margin = bottom_margin;
    }

    public MenuItem getMenu_element() {
        return menu_element;
    }

    public void setMenu_element(MenuItem menu_element) {
        this.menu_element = menu_element;
    }

    @Override
    public String getShow_text() {
        return show_text;
    }

    @Override
    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    @Override
    public String getShow_title() {
        return show_title;
    }

    @Override
    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    @Override
    public int getBottom_margin() {
        return bottom_margin;
    }

    @Override
    public void setBottom_margin(int bottom_margin) {
        this.bottom_margin = bottom_margin;
    }

    @Override
    public int getButton_side() {
        return button_side;
    }

    @Override
    public void setButton_side(int button_side) {
        this.button_side = button_side;
    }

}
