/*
 * Opens screens whose taps lead to fixed next screens, such as adding an STB, documents, STB
 * refresh, the expiry lists and the recharge tab pages, and checks which activity each tap starts.
 * Only the recharge tabs and the customer records screen are opened after signing in. tapInPage
 * reaches views inside ViewPager pages through the activity's support fragment manager rather than
 * findViewById on the activity.
 */
package in.melvatec.atmakurcableprepaidapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.addstb.AddSTBActivity;
import in.melvatec.atmakurcableprepaidapp.addstb.AddStbAddActivity;
import in.melvatec.atmakurcableprepaidapp.documents.DocumentActivitynew;
import in.melvatec.atmakurcableprepaidapp.documents.DocumentDetailActivity;
import in.melvatec.atmakurcableprepaidapp.documents.DocumentsActivity;
import in.melvatec.atmakurcableprepaidapp.expirylist.ExpiryActivity;
import in.melvatec.atmakurcableprepaidapp.expirylist.ExpiryTodaypackList;
import in.melvatec.atmakurcableprepaidapp.expirylist.FiveDaysFragment;
import in.melvatec.atmakurcableprepaidapp.expirylist.FiveDaysPAckList;
import in.melvatec.atmakurcableprepaidapp.expirylist.ThreeDaysFragment;
import in.melvatec.atmakurcableprepaidapp.expirylist.ThreeeDaysPackList;
import in.melvatec.atmakurcableprepaidapp.expirylist.TodayExpiryFragment;
import in.melvatec.atmakurcableprepaidapp.recharge.AddPackPackList;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeAddPackFragment;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeTabActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeUpdateFragment;
import in.melvatec.atmakurcableprepaidapp.recharge.UpdateFragment;
import in.melvatec.atmakurcableprepaidapp.stbrefresh.StbRefreshActivity;
import in.melvatec.atmakurcableprepaidapp.stbrefresh.StbRefreshRefreshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest extends LcoTestSupport {

    /**
     * Taps the view, then checks the activity that the tap started.
     */
    private static void assertTapOpens(Activity activity, int viewId, Class<?> screen) {
        activity.findViewById(viewId).performClick();
        assertNextStarted(activity, screen);
    }

    /** Taps viewId in the page fragment of the given type. */
    private static void tapInPage(AppCompatActivity activity, Class<? extends Fragment> page, int viewId) {
        // Every fragment of the given type gets the tap. If none is in the fragment manager,
        // nothing is tapped and the caller's next assertNextStarted fails. A matching fragment
        // with no view would throw a NullPointerException here.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) fragment.getView().findViewById(viewId).performClick();
        }
    }

    @Test
    public void addStbDetailsOpensAddScreen() {
        assertTapOpens(Robolectric.setupActivity(AddSTBActivity.class), R.id.addstb_details, AddStbAddActivity.class);
    }

    @Test
    public void detailsRowsOpenTheirScreens() {
        // These four screens are started without signing in, and each tap must lead to its own
        // fixed screen.
        assertTapOpens(Robolectric.setupActivity(DocumentsActivity.class), R.id.layout_details, DocumentDetailActivity.class);
        assertTapOpens(Robolectric.setupActivity(StbRefreshActivity.class), R.id.layout_details, StbRefreshRefreshActivity.class);
        assertTapOpens(Robolectric.setupActivity(ExpiryTodaypackList.class), R.id.recharge_recharge, UpdateFragment.class);
        assertTapOpens(Robolectric.setupActivity(ThreeeDaysPackList.class), R.id.recharge_recharge, UpdateFragment.class);

        // Signing in comes only before the recharge tabs, the one screen in this test that is
        // started after it.
        signIn("LCO1");
        RechargeTabActivity tabs = Robolectric.setupActivity(RechargeTabActivity.class);
        settle();
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        // In RechargeUpdateFragment the tap goes to the view with id newpack_list itself.
        tapInPage(tabs, RechargeUpdateFragment.class, R.id.newpack_list);
        assertNextStarted(tabs, UpdateFragment.class);
        tapInPage(tabs, RechargeAddPackFragment.class, R.id.recharge_details);
        assertNextStarted(tabs, AddPackPackList.class);
    }

    @Test
    public void expiryScreenHasThreeTabsEachOpeningItsPackList() {
        ExpiryActivity activity = Robolectric.setupActivity(ExpiryActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // The tab count and labels are checked in order: TODAY, 3 DAYS, 5 DAYS.
        assertEquals(3, tabs.getTabCount());
        assertEquals("TODAY", tabs.getTabAt(0).getText().toString());
        assertEquals("3 DAYS", tabs.getTabAt(1).getText().toString());
        assertEquals("5 DAYS", tabs.getTabAt(2).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        // Each page is tapped in turn, and each tap must start that page's own pack list.
        tapInPage(activity, TodayExpiryFragment.class, R.id.layout_details);
        assertNextStarted(activity, ExpiryTodaypackList.class);
        tapInPage(activity, ThreeDaysFragment.class, R.id.layout_details);
        assertNextStarted(activity, ThreeeDaysPackList.class);
        tapInPage(activity, FiveDaysFragment.class, R.id.layout_details);
        assertNextStarted(activity, FiveDaysPAckList.class);
    }

    @Test
    public void customerRecordsShowTheCustomerAndTheirServices() {
        signIn("LCO1");
        Intent intent = new Intent(context(), DocumentActivitynew.class).putExtra("customer_id", "C102")
                .putExtra("customername", "Lakshmi Devi").putExtra("canid", "CAN1002");
        DocumentActivitynew activity = Robolectric.buildActivity(DocumentActivitynew.class, intent).setup().get();
        settle();
        // Name and CAN must match the extras passed in the intent.
        assertEquals("Lakshmi Devi", ((TextView) activity.findViewById(R.id.recharge_title_name)).getText().toString());
        assertEquals("CAN1002", ((TextView) activity.findViewById(R.id.recharge_title_canid)).getText().toString());
        ListView records = (ListView) activity.findViewById(R.id.das_list);
        assertEquals(1, records.getAdapter().getCount());
        // The one record row shows the service's end date in the view with id recharge_recharge,
        // then the pack, STB and VC below.
        assertEquals("2026-12-25", rowText(records, 0, R.id.recharge_recharge));
        assertEquals("Sports Pack", rowText(records, 0, R.id.recharge_frag_pack));
        assertEquals("STB1002", rowText(records, 0, R.id.recharge_frag_stb));
        assertEquals("VC1002", rowText(records, 0, R.id.recharge_frag_vcnew));
    }
}
