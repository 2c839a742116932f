/*
 * Builds the view for a fragment whose only interactive element is a text entry; a click listener
 * set in onCreateView starts the UpdateFragment activity through an explicit Intent created from
 * the hosting activity.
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

public class RechargeUpdateFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootview=inflater.inflate(R.layout.update_list_layout,container,false);
        TextView newpack = (TextView) rootview.findViewById(R.id.newpack_list);


        // Tapping the new-pack entry opens UpdateFragment as a separate activity.
        newpack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent(getActivity(),UpdateFragment.class);
                startActivity(intent);
            }
        });


        return rootview;
    }
}
