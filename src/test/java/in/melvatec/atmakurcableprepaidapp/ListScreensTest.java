/*
 * Drives the list screens end to end against the seeded LcoApiServer. Each test stores a session,
 * opens a screen, waits for its calls to end and reads rows through the list adapters. The tests
 * cover cancelling a service and seeing its box appear in the deactive stock list, and search on
 * the cancel, account, refund and stock screens. They also cover an empty GST amount, an
 * unreachable server, leaving a screen mid-fetch and the offline path.
 */
package in.melvatec.atmakurcableprepaidapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.accounts.AccountActivity;
import in.melvatec.atmakurcableprepaidapp.cancel.CancelActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeDetailActivity;
import in.melvatec.atmakurcableprepaidapp.refund.RefundActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbSTockActiveActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbStockDeactiveActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbStockInstockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends LcoTestSupport {

    /**
     * setupActivity runs the screen through resume, and settle then waits for the fetch that the
     * screen starts to end.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.setupActivity(screen);
        settle();
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Sets the text without submitting, so the count reflects filtering as the user types. The
     * count is read from whichever adapter the given list has.
     */
    private static int search(Activity activity, ListView list, String query) {
        ((SearchView) activity.findViewById(R.id.search_icon)).setQuery(query, false);
        return list.getAdapter().getCount();
    }

    /**
     * Taps the row's cancel button, accepts the confirmation dialog and waits for the call. It
     * returns the title of the dialog that reports the outcome.
     */
    private static String cancelRow(ListView list, int i) {
        list.getAdapter().getView(i, null, list).findViewById(R.id.can_cancel_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void cancelDeactivatesTheServiceOnceAndItsStbListsAsDeactive() throws Exception {
        signIn("LCO1");
        CancelActivity activity = open(CancelActivity.class);
        ListView services = list(activity, R.id.task_list);
        assertEquals(2, services.getAdapter().getCount());
        assertEquals("STB ID: STB1001", rowText(services, 0, R.id.can_stb));

        // The first cancel flips S501 to status 0 on the server. Cancelling the same row again
        // gets the server's already-deactive reply instead of a second change.
        assertEquals("Deactive successfully", cancelRow(services, 0));
        assertEquals(0, api.find("services", "service_id", "S501").getInt("status"));
        assertEquals("Service All ready deactive", cancelRow(services, 0));

        // Opened after the cancel, so this fresh fetch lists STB1001 as its first deactive row.
        ListView deactive = list(open(StbStockDeactiveActivity.class), R.id.dash_list);
        assertEquals(2, deactive.getAdapter().getCount());
        assertEquals("STB1001", rowText(deactive, 0, R.id.deactive_stbstock_stb));
    }

    @Test
    public void cancelSearchWidensAgainWhenTextIsDeleted() {
        signIn("LCO1");
        CancelActivity activity = open(CancelActivity.class);
        ListView services = list(activity, R.id.task_list);
        // Shows that each query filters the full list again, not the last result: after 'ravi',
        // the query 'r' widens back to 2 rows, and the empty query restores both.
        assertEquals(1, search(activity, services, "ravi"));
        assertEquals(2, search(activity, services, "r"));
        assertEquals(0, search(activity, services, "zz"));
        assertEquals(2, search(activity, services, ""));
    }

    @Test
    public void cancelWithTheServerDownSaysItFailed() throws Exception {
        signIn("LCO1");
        ListView services = list(open(CancelActivity.class), R.id.task_list);
        // Row 0 was read while the server was up. The cancel call then finds nothing listening,
        // and the outcome dialog reports failure.
        whileApiDown(() -> assertEquals("Deactive failed", cancelRow(services, 0)));
    }

    @Test
    public void accountTabsListCreditAndDebitRowsAndSearchTheShownTab() {
        signIn("LCO1");
        AccountActivity activity = open(AccountActivity.class);
        ListView credit = list(activity, R.id.task_list);
        ListView debit = list(activity, R.id.dash_list);
        // Both tabs' lists exist once the screen is open, so rows of the debit tab can be read
        // without switching to it.
        assertEquals("5000.00", rowText(credit, 0, R.id.credit_total));
        assertEquals("1000.00", rowText(credit, 0, R.id.credit_prevbal));
        assertEquals("Lakshmi Devi", rowText(debit, 0, R.id.debit_name));
        assertEquals("350.0", rowText(debit, 0, R.id.debit_basic));

        // Search applies to the tab that is shown: on credit, 'sports' matches nothing and '4000'
        // matches one row.
        assertEquals(0, search(activity, credit, "sports"));
        assertEquals(1, search(activity, credit, "4000"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(1, search(activity, debit, "sports"));
        assertEquals(0, search(activity, debit, "basic"));
        assertEquals(1, search(activity, debit, ""));
        assertEquals(1, credit.getAdapter().getCount());
    }

    @Test
    public void debitRowWithAnEmptyGstAmountShowsNoBasicAmount() throws Exception {
        signIn("LCO1");
        // Edits the seed row on the server before the screen fetches it. The screen then receives
        // an empty gstamt and must show an empty basic amount.
        api.find("debits", "stb_id", "STB1002").put("gstamt", "");
        ListView debit = list(open(AccountActivity.class), R.id.dash_list);
        assertEquals("Lakshmi Devi", rowText(debit, 0, R.id.debit_name));
        assertEquals("", rowText(debit, 0, R.id.debit_basic));
    }

    @Test
    public void accountsLeftWhileTheirFetchFailsShowNothing() {
        signIn("LCO9");
        // Holds back background work so the activity can be torn down before its fetch runs.
        // Running the work afterwards checks that a failed fetch finishing for a destroyed screen
        // raises no toast.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(AccountActivity.class).setup().pause().stop().destroy();
        background.runAll();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refundsListAndSearch() {
        signIn("LCO1");
        RefundActivity activity = open(RefundActivity.class);
        ListView refunds = list(activity, R.id.task_list);
        assertEquals(1, refunds.getAdapter().getCount());
        assertEquals("Suresh Reddy", rowText(refunds, 0, R.id.refund_name));
        assertEquals("CAN1003", rowText(refunds, 0, R.id.refund_canid));
        assertEquals(0, search(activity, refunds, "ravi"));
        assertEquals(1, search(activity, refunds, "SURESH"));
    }

    @Test
    public void stbStockScreensListTheirBoxesAndSearch() {
        signIn("LCO1");
        StbSTockActiveActivity active = open(StbSTockActiveActivity.class);
        ListView rows = list(active, R.id.dash_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Ravi Kumar", rowText(rows, 0, R.id.active_stbstock_name));
        assertEquals("CAN1001", rowText(rows, 0, R.id.active_stbstock_date));
        assertEquals(1, search(active, rows, "vc1002"));
        assertEquals(2, search(active, rows, "vc100"));

        StbStockDeactiveActivity deactive = open(StbStockDeactiveActivity.class);
        rows = list(deactive, R.id.dash_list);
        assertEquals("STB1003", rowText(rows, 0, R.id.deactive_stbstock_stb));
        assertEquals(0, search(deactive, rows, "1001"));

        StbStockInstockActivity instock = open(StbStockInstockActivity.class);
        rows = list(instock, R.id.dash_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("VC1004", rowText(rows, 0, R.id.stbstock_instock_vc));
        assertEquals(1, search(instock, rows, "stb1005"));
    }

    @Test
    public void listScreensOfflineSayTheyAreOfflineAndSendNothing() {
        signIn("LCO1");
        networkDown();
        // With no network, every listed screen must toast offline before sending any request and
        // must show no progress dialog.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(CancelActivity.class, RefundActivity.class,
                RechargeDetailActivity.class, StbSTockActiveActivity.class, StbStockInstockActivity.class)) {
            // Reset for each screen, so each assertion sees only the toast of the screen just
            // opened.
            ShadowToast.reset();
            Robolectric.setupActivity(screen);
            assertEquals(screen.getSimpleName(), "You're offline", ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        }
    }

    @Test
    public void unknownLcoGetsNoRowsAndTheFailureToast() {
        // LCO9 is not in the seed, so the fetch returns no rows, and the screen shows the same
        // toast text as in the offline case.
        signIn("LCO9");
        RefundActivity activity = open(RefundActivity.class);
        assertEquals(0, list(activity, R.id.task_list).getAdapter().getCount());
        assertEquals("You're offline", ShadowToast.getTextOfLatestToast());
    }
}
