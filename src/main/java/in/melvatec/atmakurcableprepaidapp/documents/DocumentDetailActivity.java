/*
 * Shows a fixed document detail layout under an action bar with an up arrow. Pressing the up arrow
 * runs the back action, which closes this screen and returns to the one that opened it.
 */
package in.melvatec.atmakurcableprepaidapp.documents;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.melvatec.atmakurcableprepaidapp.R;

/**
 * Static document detail screen opened from DocumentsActivity.
 */
public class DocumentDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_detail_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
