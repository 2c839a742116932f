/*
 * Drives the recharge screens in Robolectric: the customer list with its photos and search, one
 * customer's services, and the recharge form with its validity spinner and confirm dialogs. Each
 * test signs in, starts a screen and calls settle before reading views, because the lists and the
 * form are filled with data from the API. The recharge tests then read the stored rows through
 * api.find. A pass therefore means the screen and the stored balance, end date and debit row
 * agree.
 */
package in.melvatec.atmakurcableprepaidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.recharge.RechargeACtivitynew;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeDetailActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeDetailsButtonActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeFragment;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends LcoTestSupport {

    @Test
    public void rechargeTabListsCustomersWithPhotosAndOpensTheirServices() {
        signIn("LCO1");
        RechargeTabActivity activity = Robolectric.setupActivity(RechargeTabActivity.class);
        // The rows come from the API, so the test settles before counting them or reading their
        // text.
        settle();
        ListView list = (ListView) activity.findViewById(R.id.dash_list);
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ravi Kumar", rowText(list, 0, R.id.rec_name));
        assertEquals("City: Atmakur", rowText(list, 0, R.id.rec_city));

        // Row 1 is tapped because its values (C102, Lakshmi Devi, CAN1002) differ from row 0's, so
        // a row that passed on another customer's extras would fail.
        View row = list.getAdapter().getView(1, null, list);
        ImageView photo = (ImageView) row.findViewById(R.id.rec_icon);
        // The photo arrives after the row is built, so the test polls until the image view holds a
        // bitmap 16 pixels wide instead of asserting at once.
        waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16);

        row.findViewById(R.id.recharge_details).performClick();
        // getNextStartedActivity hands back the intent the click started, so the extras checked
        // below are exactly those the row passed on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeFragment.class.getName(), next.getComponent().getClassName());
        assertEquals("C102", next.getStringExtra("customer_id"));
        assertEquals("Lakshmi Devi", next.getStringExtra("customername"));
        assertEquals("CAN1002", next.getStringExtra("canid"));
    }

    @Test
    public void rechargeTabSearchFiltersCustomersAndEmptyBoxRestoresThem() {
        signIn("LCO1");
        RechargeTabActivity activity = Robolectric.setupActivity(RechargeTabActivity.class);
        settle();
        ListView list = (ListView) activity.findViewById(R.id.dash_list);
        SearchView search = (SearchView) activity.findViewById(R.id.search_icon);
        // setQuery with submit false fires only the text-change listener, so this covers filtering
        // as the user types. Upper-case NELL and lower-case atmakur both match, so matching
        // ignores case.
        search.setQuery("NELL", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("CAN1002", rowText(list, 0, R.id.rec_canid));
        search.setQuery("atmakur", false);
        assertEquals(2, list.getAdapter().getCount());
        // An empty query must bring back all three customers rather than keep the last filtered
        // set.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());
    }

    /**
     * Builds the same intent a customer row sends to RechargeFragment, so a test can open one
     * customer's services without going through the list.
     */
    private static Intent customer(String id, String name, String canid) {
        return new Intent(context(), RechargeFragment.class)
                .putExtra("customer_id", id).putExtra("customername", name).putExtra("canid", canid);
    }

    @Test
    public void customerServicesListOpensRechargeForm() {
        signIn("LCO1");
        RechargeFragment activity = Robolectric.buildActivity(RechargeFragment.class,
                customer("C101", "Ravi Kumar", "CAN1001")).setup().get();
        settle();
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.recharge_title_name)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.das_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Basic Pack", rowText(list, 0, R.id.recharge_frag_pack));
        assertEquals("VC1001", rowText(list, 0, R.id.recharge_frag_vcnew));
        assertEquals("2026-12-20", rowText(list, 0, R.id.recharge_frag_status));

        // The recharge button inside the service row must pass the customer, service and pack ids
        // on to the form; P1 is the pack of service S501.
        list.getAdapter().getView(0, null, list).findViewById(R.id.recharge_recharge).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeDetailsButtonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C101", next.getStringExtra("customer_id"));
        assertEquals("S501", next.getStringExtra("service_id"));
        assertEquals("P1", next.getStringExtra("pack_id"));
    }

    /**
     * Opens the recharge form directly for one service, always with pack P1, and settles so the
     * form's fields are filled before the caller reads them.
     */
    private static RechargeDetailsButtonActivity rechargeForm(String customerId, String serviceId) {
        Intent intent = new Intent(context(), RechargeDetailsButtonActivity.class).putExtra("customer_id", customerId)
                .putExtra("service_id", serviceId).putExtra("pack_id", "P1");
        RechargeDetailsButtonActivity activity = Robolectric.buildActivity(RechargeDetailsButtonActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps RECHARGE, then YES in the confirm dialog; returns the title of the dialog that follows. */
    private static String confirmRecharge(Activity activity) {
        activity.findViewById(R.id.rec_make_rechargebutton).performClick();
        // The title check makes sure the latest dialog is the confirm dialog the button just
        // showed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm STB Recharge...", ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // YES starts the recharge call, so the test settles before looking for the dialog that
        // reports its result.
        settle();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a second dialog, getLatestDialog would return the confirm dialog again and the
        // title read below would be the wrong one.
        assertNotSame(confirm, result);
        return ((TextView) result.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void rechargeWithAnotherValidityDebitsBalanceAndMovesEndDate() throws Exception {
        signIn("LCO1");
        RechargeDetailsButtonActivity activity = rechargeForm("C101", "S501");
        assertEquals("Ravi Kumar", text(activity, R.id.rec_make_name));
        assertEquals("CAN1001", text(activity, R.id.rec_make_canid));
        // 236.00 is the pay for the first validity in the spinner.
        assertEquals("236.00", text(activity, R.id.rec_make_pay));

        // onUserInteraction is called first, as a real touch would call it, before the second
        // validity is picked.
        activity.onUserInteraction();
        ((Spinner) activity.findViewById(R.id.rec_make_validity)).setSelection(1);
        // The pay is fetched again after the change; 708.00 is three times the 236.00 shown for
        // the first validity.
        waitUntil(() -> text(activity, R.id.rec_make_pay).equals("708.00"));
        settle();
        // The displayed end date is kept so it can be compared with the service's stored end date
        // after the recharge; it must already differ from the stored 2026-12-20.
        String newEnd = text(activity, R.id.rec_make_enddate);
        assertNotEquals("2026-12-20", newEnd);

        assertEquals("Recharge successfully", confirmRecharge(activity));
        // 4292.00 is 5000.00 less the 708.00 paid, and the debit row for STB1001 records the same
        // 708.00.
        assertEquals("4292.00", api.find("accounts", "lcoid", "LCO1").getString("balance"));
        assertEquals(newEnd, api.find("services", "service_id", "S501").getString("enddate"));
        assertEquals("708.00", api.find("debits", "stb_id", "STB1001").getString("paidamount"));
    }

    @Test
    public void rechargeBeyondBalanceShowsBalanceDialogAndChangesNothing() throws Exception {
        signIn("LCO2");
        RechargeDetailsButtonActivity activity = rechargeForm("C201", "S601");
        assertEquals("Anil Varma", text(activity, R.id.rec_make_name));
        assertEquals("You do not have suficient balance", confirmRecharge(activity));
        // LCO2's balance of 40.00 is too low for this service, so the three checks show that the
        // balance, the end date and the debit rows stay as they were.
        assertEquals("40.00", api.find("accounts", "lcoid", "LCO2").getString("balance"));
        assertEquals("2026-12-15", api.find("services", "service_id", "S601").getString("enddate"));
        assertNull(api.find("debits", "lcoid", "LCO2"));
    }

    @Test
    public void rechargeFormWithTheServerDownSendsNoPlaceholderAndSaysItFailed() throws Exception {
        signIn("LCO1");
        // The form is loaded while the API is up, so the spinner change inside whileApiDown is the
        // first call that meets the outage.
        RechargeDetailsButtonActivity loaded = rechargeForm("C101", "S501");
        whileApiDown(() -> {
            loaded.onUserInteraction();
            ((Spinner) loaded.findViewById(R.id.rec_make_validity)).setSelection(2);
            settle();
            // The pay field is left empty rather than keeping the 236.00 loaded earlier.
            assertEquals("", text(loaded, R.id.rec_make_pay));
            assertEquals("Recharge has been failed", confirmRecharge(loaded));

            // A form opened while the API is down must also end in the failure dialog when it is
            // confirmed.
            assertEquals("Recharge has been failed", confirmRecharge(rechargeForm("C101", "S501")));
        });
    }

    @Test
    public void customerListScreenOpensACustomersServices() {
        signIn("LCO1");
        // C103's city is removed before the screen loads, to check a row whose customer has no
        // city.
        api.find("customers", "customer_id", "C103").remove("city");
        RechargeDetailActivity activity = Robolectric.setupActivity(RechargeDetailActivity.class);
        settle();
        ListView list = (ListView) activity.findViewById(R.id.dash_list);
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is drawn into the view made for row 0, so the adapter must overwrite the city even
        // when it is missing; otherwise row 0's city would still show.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("City: ", ((TextView) recycled.findViewById(R.id.rec_city)).getText().toString());
        assertEquals("Suresh Reddy", ((TextView) recycled.findViewById(R.id.rec_name)).getText().toString());
        list.getAdapter().getView(2, null, list).findViewById(R.id.recharge_details).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeFragment.class.getName(), next.getComponent().getClassName());
        assertEquals("C103", next.getStringExtra("customer_id"));
    }

    @Test
    public void rechargeListIsKeptForTheNextStartBeforeAnyFetch() {
        signIn("LCO1");
        RechargeACtivitynew first = Robolectric.setupActivity(RechargeACtivitynew.class);
        settle();
        ListView list = (ListView) first.findViewById(R.id.dash_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("CAN1002", rowText(list, 1, R.id.rec_new_canid));
        assertEquals("Nellore", rowText(list, 1, R.id.rec_new_city));

        networkDown();
        // The second start happens with the network down and without settle. The same three rows,
        // phone and city included, must come from what the first start kept.
        RechargeACtivitynew later = Robolectric.setupActivity(RechargeACtivitynew.class);
        assertEquals("You're offline", ShadowToast.getTextOfLatestToast());
        ListView kept = (ListView) later.findViewById(R.id.dash_list);
        assertEquals(3, kept.getAdapter().getCount());
        assertEquals("9000000102", rowText(kept, 1, R.id.rec_new_phone));
        assertEquals("Nellore", rowText(kept, 1, R.id.rec_new_city));
    }
}
