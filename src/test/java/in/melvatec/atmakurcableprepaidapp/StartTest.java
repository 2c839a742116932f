/*
 * Covers sign-in and the home menu: LoginActivity with good and bad credentials or a stored
 * session, then HomeActivity's menu entries and logout. Each test checks which screen is started
 * and the AppSettings values read back afterwards.
 */
package in.melvatec.atmakurcableprepaidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import in.melvatec.atmakurcableprepaidapp.app.AppSettings;
import in.melvatec.atmakurcableprepaidapp.app.HomeActivity;
import in.melvatec.atmakurcableprepaidapp.app.LoginActivity;
import in.melvatec.atmakurcableprepaidapp.expirylist.ExpiryActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends LcoTestSupport {

    /**
     * Fills both fields and taps login, then returns without waiting, so each caller waits for the
     * outcome it expects.
     */
    private static Activity login(String user, String password) {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void seedAccountSignsInAndReachesHome() {
        Activity activity = login("lco1@example.com", "lco1pass");
        // A successful login finishes the activity, so polling isFinishing waits for the login
        // call to answer.
        waitUntil(activity::isFinishing);
        assertNextStarted(activity, HomeActivity.class);
        // A new AppSettings read after login shows what it stored: the logged-in flag, lcoid LCO1
        // and the account's lco1_db.
        AppSettings settings = new AppSettings(activity);
        assertTrue(settings.__isLoggedIn);
        assertEquals("LCO1", settings._lcoid);
        assertEquals("lco1_db", settings.__uDbn);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithToast() {
        Activity activity = login("lco1@example.com", "wrong");
        // Nothing is shown until the login call answers, so the test waits for a toast before
        // checking its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user id or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new AppSettings(activity).__isLoggedIn);
    }

    @Test
    public void storedSessionSkipsLogin() {
        signIn("LCO1");
        // With a session already stored, setup alone finishes LoginActivity and starts
        // HomeActivity, with no credentials entered.
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.isFinishing());
        assertNextStarted(activity, HomeActivity.class);
    }

    @Test
    public void homeMenuOpensScreensAndLogsOut() {
        signIn("LCO1");
        Activity home = Robolectric.setupActivity(HomeActivity.class);
        // The menu is taken as the first child of the activity's content view.
        ListView menu = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Recharge", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        assertNextStarted(home, RechargeTabActivity.class);
        // Expiry and Logout are found by counting from the end, so these checks hold however many
        // entries lie between them and Recharge.
        int last = menu.getAdapter().getCount() - 1;
        assertEquals("Expiry", menu.getAdapter().getItem(last - 1));
        menu.performItemClick(null, last - 1, 0);
        assertNextStarted(home, ExpiryActivity.class);

        assertEquals("Logout", menu.getAdapter().getItem(last));
        // Logout must start LoginActivity, finish home and clear the logged-in flag.
        menu.performItemClick(null, last, 0);
        assertNextStarted(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(new AppSettings(home).__isLoggedIn);
    }
}
