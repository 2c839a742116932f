/*
 * Shows a static refresh screen with an up arrow; tapping its details row opens
 * StbRefreshRefreshActivity.
 */
package in.melvatec.atmakurcableprepaidapp.stbrefresh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import in.melvatec.atmakurcableprepaidapp.R;

public class StbRefreshActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both calls need a theme that supplies an action bar, since getSupportActionBar returns
        // null without one.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.stb_refresh_screen);
        LinearLayout layout_details=(LinearLayout)findViewById(R.id.layout_details);
        layout_details.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent1 = new Intent(getApplicationContext(),StbRefreshRefreshActivity.class);
                startActivity(intent1);
            }
        });

    }
    @Override
    public boolean onSupportNavigateUp()
    {
        // Delegating to onBackPressed makes the up arrow close this screen just like the back key;
        // returning true marks the event handled.
        onBackPressed();
        return true;
    }
}
