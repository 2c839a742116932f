/*
 * Sets up a toolbar, then a view pager with three fixed fragments and a tab strip whose labels
 * come from the titles array at the same index.
 */
package in.melvatec.atmakurcableprepaidapp.expirylist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import in.melvatec.atmakurcableprepaidapp.R;

/**
 * Hosts the expiry tabs TODAY, 3 DAYS and 5 DAYS under the app's toolbar, as AccountActivity
 * hosts its tabs.
 */
public class ExpiryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_recharge);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // pages and titles are matched by position, so both arrays must keep the same length and
        // order. getCount uses pages.length, so a missing title would fail in getPageTitle.
        final Fragment[] pages = {new TodayExpiryFragment(), new ThreeDaysFragment(), new FiveDaysFragment()};
        final String[] titles = {"TODAY", "3 DAYS", "5 DAYS"};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This call comes after the adapter is set, because the tab layout reads its tab count and
        // titles from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
