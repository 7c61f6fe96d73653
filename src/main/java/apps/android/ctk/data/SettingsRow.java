package apps.android.ctk.data;

import android.content.Intent;

/**
 * One row of the settings list. intent holds either an Intent to start or a String action tag,
 * which the row click handler tells apart with instanceof.
 */
public class SettingsRow {
    private String name;
    private String title;
    private Object intent;

    public SettingsRow(String name, String title, Intent intent) {
        this.name = name;
        this.title = title;
        this.intent = intent;
    }

    public SettingsRow(String name, String title, String action) {
        this.name = name;
        this.title = title;
        this.intent = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getIntent() {
        return intent;
    }

    public void setIntent(Object intent) {
        this.intent = intent;
    }
}
