/*
 * Entry screen for adding a set-top box: it shows the add_stb_screen layout with an up arrow, and
 * tapping the addstb_details text opens AddStbAddActivity on top of it.
 */
package in.melvatec.atmakurcableprepaidapp.addstb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.R;

public class AddSTBActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_stb_screen);
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView addstbdetails = (TextView) findViewById(R.id.addstb_details);
        addstbdetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddStbAddActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * The up arrow acts exactly like the back button, so it returns to whichever screen started
     * this one rather than to a fixed parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
