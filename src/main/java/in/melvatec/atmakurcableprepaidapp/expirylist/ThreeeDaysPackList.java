/*
 * Shows the three-days expiry pack list layout with an Up arrow in the action bar, and
 * ThreeDaysFragment opens it from its details row.
 */
package in.melvatec.atmakurcableprepaidapp.expirylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.R;
import in.melvatec.atmakurcableprepaidapp.recharge.UpdateFragment;

public class ThreeeDaysPackList extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expirythreedays_packlist_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textView=(TextView)findViewById(R.id.recharge_recharge);
        // The recharge text works as a button and opens UpdateFragment. No extras are
        // passed along.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // UpdateFragment is launched as an activity here, so it has to be an Activity
                // subclass.
                Intent intent=new Intent(getApplicationContext(),UpdateFragment.class);
                ThreeeDaysPackList.this.startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow is mapped to Back, and returning true marks the press as handled.
        onBackPressed();
        return true;
    }
}
