/*
 * Shows a fixed layout with an up arrow in the action bar. The up arrow runs the back action, so
 * it closes this screen and returns to the one that opened it.
 */
package in.melvatec.atmakurcableprepaidapp.addstb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.melvatec.atmakurcableprepaidapp.R;

/**
 * Static add-STB screen opened from AddSTBActivity's details row.
 */
public class AddStbAddActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_stb_add_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
