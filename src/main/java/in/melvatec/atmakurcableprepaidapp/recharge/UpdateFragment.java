/*
 * Activity that only sets recharge_makerecharge_screen as its content; RechargeUpdateFragment
 * starts it.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.melvatec.atmakurcableprepaidapp.R;

public class UpdateFragment extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_makerecharge_screen);
    }
}
