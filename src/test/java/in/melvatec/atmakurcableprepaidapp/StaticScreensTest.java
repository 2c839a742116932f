package in.melvatec.atmakurcableprepaidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.melvatec.atmakurcableprepaidapp.addstb.AddSTBActivity;
import in.melvatec.atmakurcableprepaidapp.addstb.AddStbAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

    @Test
    public void addStbDetailsOpensAddScreen() {
        Activity activity = Robolectric.setupActivity(AddSTBActivity.class);
        activity.findViewById(R.id.addstb_details).performClick();
        assertEquals(AddStbAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
