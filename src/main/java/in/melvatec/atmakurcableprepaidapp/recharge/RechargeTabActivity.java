/*
 * Hosts three tabs (recharge, update and add pack) in a ViewPager bound to a TabLayout, and feeds
 * a search box into the recharge tab. onCreate builds the pager adapter, binds the tabs to it, and
 * then wires the SearchView. Each text change is sent to whichever fragment is on screen, but it
 * is acted on only when that fragment is a RechargeRechargeFragment.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import in.melvatec.atmakurcableprepaidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RechargeTabActivity extends AppCompatActivity{

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_recharge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager below, because that call builds the tab
        // labels from the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) findViewById(R.id.search_icon);
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                Log.e("searchView", "onQueryTextSubmit " + newText);
                // Returning false leaves a submit to SearchView's default handling; filtering
                // happens only in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("searchView", "onQueryTextChange newText: "+newText );
                // instantiateItem returns the fragment the FragmentManager already holds for the
                // current page. After the activity is recreated, that is not the instance stored
                // in mFragmentList, so the live fragment is looked up this way.
                Fragment fragment =(Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if(fragment != null && fragment instanceof RechargeRechargeFragment)
                {
                    Log.e("fraagment", "RechargeRecharge fragment");
                    try {
                        // An empty query, for example after deleting the last character, restores
                        // the full list instead of filtering by an empty string.
                        if(newText.length()>0){
                            ((RechargeRechargeFragment) fragment).onSearch(newText);
                        }else {
                            ((RechargeRechargeFragment) fragment).onSearchClear();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true for every tab, even when no fragment filtered.
                return true;
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the tab positions to 0, 1 and 2. The search acts only when
        // the current page is a RechargeRechargeFragment, added here at position 0.
        adapter.addFragment(new RechargeRechargeFragment(), "RECHARGE");
        adapter.addFragment(new RechargeUpdateFragment(),"UPDATE");
        adapter.addFragment(new RechargeAddPackFragment(),"ADD PACK");
        viewPager.setAdapter(adapter);

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to mFragmentTitleList: the title at index i labels the fragment at index
         * i, and addFragment is the only place where either list grows.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager mFragmentTransaction) {
            super(mFragmentTransaction);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager does not already hold
            // a fragment for this position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
