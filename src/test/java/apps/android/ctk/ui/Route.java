package apps.android.ctk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

/** The way a logged-in user gets to a screen: the server's alert panel after the start offers a button for it. */
final class Route {

    private Route() {
    }

    /** Logs in, sets the user's alert to one button of the action, starts the app, taps the button. */
    static <A extends Activity> A reach(Device device, String email, String password, String action, Class<A> screen) {
        device.login(email, password);
        Device.backend().user(email).alert = JsonParser.parseString("{\"alertId\":900,\"title\":\"Ajánlat\",\"alertType\":\"info\",\"actionButtons\":"
                + "[{\"buttonType\":\"buttonGreen\",\"buttonLabel\":\"Tovább\",\"buttonAction\":\"" + action + "\",\"buttonUrl\":\"\",\"extraId\":0}]}").getAsJsonObject();
        device.launch(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        AlertPanelActivity panel = device.waitFor(AlertPanelActivity.class, 10_000);
        ViewGroup buttons = panel.findViewById(R.id.button_layout);
        device.waitFor(() -> buttons.getChildCount() > 0, 10_000);
        ((ViewGroup) buttons.getChildAt(0)).getChildAt(0).performClick();
        return device.waitFor(screen, 10_000);
    }

    /** Taps a view, then the "Igen" of the yes/no dialog it opens. */
    static void confirm(View view) {
        view.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The class of the activity the app started last, taken off the queue. */
    static String started() {
        Intent i = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
