package apps.android.ctk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Not a test: starts the app on Robolectric (see README). Starts the backend stand-in, launches
 * the manifest's MAIN/LAUNCHER activity as a device would (CTKApp is created first), runs the main
 * loop in real time for -Dapp.seconds (default 5), prints the screen's view tree and, where the
 * native graphics runtime loads (-Drobolectric.graphicsMode=NATIVE), writes app.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        // Must come before the launch: it sets ctk.api.url and resets the app's statics.
        Device device = new Device();
        System.out.println("Backend stand-in at " + System.getProperty("ctk.api.url"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first matching activity; it throws if the manifest declares none.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launching " + name + " (application " + ctx.getClass().getName() + ")");
        // setClassName makes the intent explicit, so launch uses its component as is and does not
        // resolve it again.
        device.launch(launch.setClassName(ctx, name));
        // The condition never holds, so the loop runs the full time, stepping about every 10 ms;
        // -Dapp.seconds=12 runs it for 12000 ms.
        device.waitFor(() -> false, Long.getLong("app.seconds", 5) * 1000);
        // This is whatever screen the app reached by then, which may differ from the one launched.
        Activity top = device.top();
        System.out.println("Screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        dump(root, "");
        // Legacy graphics draw no real pixels, so no image is written.
        if (GraphicsMode.Mode.NATIVE != ConfigurationRegistry.get(GraphicsMode.Mode.class)) {
            System.out.println("Legacy graphics (no native runtime for this machine): no app.png");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String out = System.getProperty("app.png", "app.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " written to " + out);
    }

    private static void dump(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // An id above 0 excludes NO_ID; ids made in code have no resource name, so the lookup
            // throws and the id is left out.
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (Exception e) {
            // an id made in code has no name
        }
        // Buttons and EditTexts are TextViews too, so their labels and input show in quotes.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of depth indents by two more spaces.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
