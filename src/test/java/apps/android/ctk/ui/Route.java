package apps.android.ctk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.Device;
import apps.android.ctk.R;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The next activity start the app asked for, taken off the queue before the device acts on it. */
    static Intent next() {
        return shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    /**
     * The card payment of a PaymentActivity: the WebView loads nothing here, so the form the app posts
     * (uid, packet) goes to the billing stand-in, and the finish page it leads to is handed to the app's WebViewClient.
     */
    static void payByCard(PaymentActivity pay) {
        String form = "uid=" + pay.getIntent().getLongExtra("uid", 0) + "&packet=" + pay.getIntent().getIntExtra("packageId", 0);
        String page;
        try {
            page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Device.backend().url() + "application/payment"))
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Matcher m = Pattern.compile("/application/payment/finish\\?trid=\\d+").matcher(page);
        if (!m.find()) {
            throw new IllegalStateException("no finish link: " + page);
        }
        WebView web = pay.findViewById(R.id.payment_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://app.payment.example" + m.group());
    }
}
