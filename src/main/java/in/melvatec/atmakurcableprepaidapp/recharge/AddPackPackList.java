/*
 * Shows a fixed pack list layout with an up arrow in the action bar. The up arrow runs the back
 * action, so it closes this screen and returns to the caller.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.melvatec.atmakurcableprepaidapp.R;

/**
 * Static pack list opened from the ADD PACK tab.
 */
public class AddPackPackList extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addpack_packlist_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
