/*
 * Builds the home menu in code as a plain list, starts the chosen screen on a tap and signs out
 * from the last entry. The label array and the screen array are matched by position: row i starts
 * SCREENS[i]. Any row past the end of SCREENS is treated as Logout. Logout clears the stored
 * session, opens the login screen and finishes the menu, so back cannot return to it.
 */
package in.melvatec.atmakurcableprepaidapp.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.melvatec.atmakurcableprepaidapp.accounts.AccountActivity;
import in.melvatec.atmakurcableprepaidapp.addstb.AddSTBActivity;
import in.melvatec.atmakurcableprepaidapp.cancel.CancelActivity;
import in.melvatec.atmakurcableprepaidapp.documents.DocumentsActivity;
import in.melvatec.atmakurcableprepaidapp.expirylist.ExpiryActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeACtivitynew;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeDetailActivity;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeTabActivity;
import in.melvatec.atmakurcableprepaidapp.refund.RefundActivity;
import in.melvatec.atmakurcableprepaidapp.stbrefresh.StbRefreshActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbSTockActiveActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbStockDeactiveActivity;
import in.melvatec.atmakurcableprepaidapp.stbskock.StbStockInstockActivity;

/**
 * The home menu: one entry for each screen that needs no extras, then Logout.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The order must match SCREENS entry by entry. Logout stays last and has no screen, which is
     * why LABELS holds one more item than SCREENS.
     */
    private static final String[] LABELS = {"Recharge", "Customers", "Recharge List", "Accounts",
            "Cancel Pack", "Refunds", "Active STB", "Deactive STB", "STB In Stock", "Add STB",
            "Documents", "STB Refresh", "Expiry", "Logout"};
    private static final Class<?>[] SCREENS = {RechargeTabActivity.class, RechargeDetailActivity.class,
            RechargeACtivitynew.class, AccountActivity.class, CancelActivity.class, RefundActivity.class,
            StbSTockActiveActivity.class, StbStockDeactiveActivity.class, StbStockInstockActivity.class,
            AddSTBActivity.class, DocumentsActivity.class, StbRefreshActivity.class, ExpiryActivity.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView menu = new ListView(this);
        menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LABELS));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping Logout gives position 13. That is not below SCREENS.length of
                // 13, so the tap falls to the sign-out branch.
                if (position < SCREENS.length) {
                    startActivity(new Intent(HomeActivity.this, SCREENS[position]));
                } else {
                    // The session is cleared before LoginActivity starts, because LoginActivity
                    // jumps straight back to this menu while a session is stored.
                    new AppSettings(HomeActivity.this).setLogOut();
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
        setContentView(menu);
    }
}
