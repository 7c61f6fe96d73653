package apps.android.ctk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.core.app.ApplicationProvider;

import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.utils.APIUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The device's part under Robolectric, for the start and the tests: the backend stand-in on this
 * machine, a main loop that runs in real time, and the activity manager that creates every activity
 * the app starts (Robolectric only records the start) and destroys the ones it finishes.
 */
public class Device {

    private static Backend backend;

    /** The backend stand-in on 127.0.0.1; the app's base URL points at it. */
    public static Backend backend() {
        return backend;
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final Map<String, Service> services = new HashMap<>();

    /** A new device with a new backend stand-in, seeded afresh, so no test sees another's state. */
    public Device() {
        if (backend != null) {
            backend.stop();
        }
        backend = Backend.start();
        System.setProperty("ctk.api.url", backend.url());
        // A bound service is created by the system, as on a device (Robolectric only records binds).
        Application app = ApplicationProvider.getApplicationContext();
        Service chat = service(new Intent(app, apps.android.ctk.service.ChatService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, chat.getClass()), chat.onBind(new Intent()));
        // The app's chat connection is a singleton that outlives a test: a new device has none.
        XmppConnectionManager xmpp = XmppConnectionManager.getInstance();
        if (xmpp.getStatus() != XmppConnectionManager.ConnectionStatus.CREATED) {
            xmpp.logout();
            waitFor(() -> xmpp.getStatus() == XmppConnectionManager.ConnectionStatus.CREATED, 15_000);
        }
    }

    /** Logs a user of the backend in through the app's own login calls, as LoginActivity does. */
    public void login(String email, String password) {
        Application app = ApplicationProvider.getApplicationContext();
        boolean[] done = {false};
        APIUtils.setApiToken(app, email, password, cookie -> {
            APIUtils.setLoginUser(app, cookie);
            done[0] = true;
        });
        if (!waitFor(() -> done[0], 10_000)) {
            throw new IllegalStateException("no login for " + email);
        }
    }

    /** The running instance of the intent's service, created on first use. */
    @SuppressWarnings("unchecked")
    public Service service(Intent intent) {
        return services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
            try {
                return Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts the activity of the intent as a device would: create, start, resume, show. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName cn = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(cn));
            stack.add(c);
            c.setup().visible();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** One turn of the main loop: runs what is due, then follows the app's starts and finishes. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric hands out the latest start first; a device creates them in the order started.
        List<Intent> started = new ArrayList<>();
        Intent next;
        do {
            int at = started.size();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(at, next);
            }
            next = started.isEmpty() ? null : started.remove(0);
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
        } while (next != null);
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            service(next).onStartCommand(next, 0, 1);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                // One a later launch has paused already is not paused again (onPause may unregister).
                Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
                if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
                c.destroy();
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).start().resume();
                }
            }
        }
    }

    /** Runs the main loop in real time until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** Waits until the top activity is of the given class. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A waitFor(Class<A> cls, long millis) {
        waitFor(() -> !stack.isEmpty() && cls.isInstance(top()), millis);
        return cls.isInstance(top()) ? (A) top() : null;
    }
}
