/*
 * A stateless fragment that inflates the five-days expiry screen; tapping its layout_details
 * section starts FiveDaysPAckList.
 */
package in.melvatec.atmakurcableprepaidapp.expirylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.melvatec.atmakurcableprepaidapp.R;

public class FiveDaysFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach it twice.
        View view = inflater.inflate(R.layout.expiry_fivedays_screen,container,false);


        LinearLayout layoutDetails = (LinearLayout)view.findViewById(R.id.layout_details);
        layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),FiveDaysPAckList.class);
                FiveDaysFragment.this.startActivity(intent);
            }
        });
        return view;
    }
}
