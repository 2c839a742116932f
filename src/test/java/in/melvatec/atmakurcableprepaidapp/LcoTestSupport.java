/*
 * Gives the screen tests a shared base. A local LcoApiServer is started on first use and reset
 * before each test. Helpers store a session without a login call and cut the network or the
 * server. Other helpers drive the main looper until background calls finish. Tests call signIn
 * before opening a screen, then settle or waitUntil before reading views.
 */
package in.melvatec.atmakurcableprepaidapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.app.AppSettings;

import java.net.URI;
import java.util.function.BooleanSupplier;

import lcoapi.LcoApiServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the tests against the LCO API stand-in, started once and reset to its seed before each
 * test. APIUrl reads lco.api.base once, so it is set before the first screen runs.
 */
public abstract class LcoTestSupport {

    /**
     * Static, so one server lives across test methods; only whileApiDown replaces it.
     */
    protected static LcoApiServer api;

    @Before
    public void startApi() throws Exception {
        if (api == null) {
            api = new LcoApiServer(0);
            System.setProperty("lco.api.base", api.baseUrl());
        }
        // Runs before every test, including the first, so each test starts from the seed data.
        api.reset();
    }

    /** Runs the step with the API unreachable (every call fails), then brings it back on its port. */
    protected static void whileApiDown(Runnable step) throws Exception {
        // The port is kept so the new server comes back on the same address that lco.api.base
        // already names.
        int port = URI.create(api.baseUrl()).getPort();
        api.stop();
        try {
            step.run();
        } finally {
            api = new LcoApiServer(port);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the session that a login of the seed account LCO1 (or LCO2) stores. */
    protected static void signIn(String lcoid) {
        new AppSettings(context()).setLoginSession(lcoid.toLowerCase() + "@example.com",
                lcoid.toLowerCase() + "pass", lcoid.toLowerCase() + "_db", lcoid);
    }

    protected static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkConnection reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        // Polls every 10 ms and idles the main looper each time, so results posted from background
        // threads get delivered. It gives up with an AssertionError after 15 seconds.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits until every "Please wait..." dialog is gone, that is until each call has ended. */
    protected static void settle() {
        // Idled first so that dialogs posted by a just-started screen are shown before the check
        // runs.
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The text of a view of row i, bound by the list's own adapter. */
    protected static String rowText(ListView list, int i, int viewId) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    protected static void assertNextStarted(Activity activity, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
