/*
 * Inflates addpack_screen_layout and makes its recharge_details text view open the AddPackPackList
 * activity when tapped.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.melvatec.atmakurcableprepaidapp.R;

public class RechargeAddPackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addpack_screen_layout, container, false);


        TextView btnpackdetails=(TextView)view.findViewById(R.id.recharge_details);

        btnpackdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries no extras, so AddPackPackList receives nothing from this
                // screen through it.
                Intent i = new Intent(getContext(),AddPackPackList.class);

                startActivity(i);

            }
        });

        return view;
    }
}
