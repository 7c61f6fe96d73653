package apps.android.ctk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import apps.android.ctk.service.ServiceGenerator;
import apps.android.ctk.service.XmppConnectionManager;
import apps.android.ctk.stubs.Backend;
import apps.android.ctk.utils.APIUtils;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.logging.HttpLoggingInterceptor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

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
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    public final Map<String, Service> services = new HashMap<>();
    /** What the app started for other apps (chooser, camera, Facebook...); a test answers them with receiveResult. */
    public final List<Intent> outside = new ArrayList<>();

    /** A new device with a new backend stand-in, seeded afresh, so no test sees another's state. */
    public Device() {
        if (backend != null) {
            backend.stop();
        }
        backend = Backend.start();
        System.setProperty("ctk.api.url", backend.url());
        // A new device is a new process: the statics the app keeps across screens start afresh.
        ReflectionHelpers.setStaticField(apps.android.ctk.ui.ChatActivity.class, "mBound", false);
        apps.android.ctk.ui.SearchActivity.filter = null;
        // Nobody is logged in to Facebook either (the SDK keeps its token in a static).
        com.facebook.AccessToken.setCurrentAccessToken(null);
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

    /**
     * The end of a test: the backend stops and the app's calls and image loads in flight end now, so
     * that no answer reaches the next test's main loop (Robolectric clears it after this).
     */
    static void end() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        Dispatcher calls = ServiceGenerator.createClient(HttpLoggingInterceptor.Level.NONE).dispatcher();
        calls.cancelAll();
        long until = System.currentTimeMillis() + 5_000;
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < until) {
            Thread.yield();
        }
        Glide.tearDown();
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
            // Started for a result, it knows its caller, as on a device.
            ComponentName caller = !stack.isEmpty() && requestCode(intent) >= 0 ? top().getComponentName() : null;
            if (!stack.isEmpty() && !top().isFinishing()) {
                stopped.add(stack.get(stack.size() - 1).pause().stop());
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent.setComponent(cn));
            shadowOf(c.get()).setCallingActivity(caller);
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
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else if (next != null) {
                outside.add(next);
            }
        } while (next != null);
        // Other apps' services (Play services' advertising id) are left to them.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null) {
                service(next).onStartCommand(next, 0, 1);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                // One a later launch has stopped already is not paused again (onPause may unregister).
                if (!stopped.remove(c)) c.pause().stop();
                c.destroy();
                // A result goes back to the activity below, as the system gives it to the caller.
                if (i > 0 && requestCode(c.get().getIntent()) >= 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                if (i == stack.size() && i > 0) {
                    stopped.remove(stack.get(i - 1).start().resume());
                }
            }
        }
    }

    /** The request code the app started the activity with; -1 when not for a result or launched by a test. */
    private static int requestCode(Intent intent) {
        try {
            Object target = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return ReflectionHelpers.getField(target, "requestCode");
        } catch (NullPointerException notStartedByTheApp) {
            return -1;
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
