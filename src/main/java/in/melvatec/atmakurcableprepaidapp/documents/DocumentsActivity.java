/*
 * Shows the documents layout with an Up arrow in the action bar. Tapping its layout_details
 * section opens DocumentDetailActivity with no extras, and Up behaves like the Back button.
 */
package in.melvatec.atmakurcableprepaidapp.documents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import in.melvatec.atmakurcableprepaidapp.R;

public class DocumentsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_screen_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        LinearLayout layout_detail=(LinearLayout)findViewById(R.id.layout_details);
        layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getApplicationContext(),DocumentDetailActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Back closes this screen first; returning true then tells the support library the Up
        // press was handled.
        onBackPressed();
        return true;
    }
}
