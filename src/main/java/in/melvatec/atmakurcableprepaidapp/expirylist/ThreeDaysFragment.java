/*
 * A stateless fragment that inflates the three-days expiry screen; tapping its layout_details
 * section opens ThreeeDaysPackList.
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

public class ThreeDaysFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here, because the fragment manager attaches
        // whatever onCreateView returns.
        View rootView = inflater.inflate(R.layout.expiry_threedays_screen, container, false);

        LinearLayout layoutDetails = (LinearLayout)rootView.findViewById(R.id.layout_details);
        layoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(),ThreeeDaysPackList.class);
                ThreeDaysFragment.this.startActivity(intent);
            }

        });

        return rootView;
    }
}
