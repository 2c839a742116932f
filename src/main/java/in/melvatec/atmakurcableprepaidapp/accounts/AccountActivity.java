/*
 * Shows the account screen as two swipeable tabs, CREDIT and DEBIT, each backed by a list fragment
 * that loads its own data from the server. The view pager gets its adapter before the tab layout
 * is linked to it, so the tabs can read their count and titles from that adapter. A search field
 * in the app bar sends every text change to the fragment on the current tab. That fragment filters
 * its loaded list with the text, or restores the full list when the field is emptied.
 */
package in.melvatec.atmakurcableprepaidapp.accounts;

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

public class AccountActivity extends AppCompatActivity {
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
        // The adapter must be in place before the tab layout is linked below, because the tabs
        // take their number and titles from it.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) findViewById(R.id.search_icon);

        searchView.setVisibility(View.VISIBLE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the query field open, so it does not collapse to a search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setSubmitButtonEnabled(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("searchView", "onQueryTextSubmit " + query);
                // Returning false lets the SearchView run its default submit action. Filtering
                // happens only through text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("searchView", "onQueryTextChange newText: " + newText);

                // Forward the query to the fragment of the currently shown tab
                final Fragment result = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

                // instantiateItem hands back the fragment the FragmentManager already holds for
                // this page. After the activity is re-created, that can be a restored instance and
                // not the one in the adapter's list. Only the two known fragment types are
                // handled; any other result is ignored.
                if (result != null) {

                    if (result instanceof CreditFragment) {
                        Log.e("fraagment", "RechargeRecharge fragment");
                        try {
                            // Any non-empty text filters the list. Deleting the text down to ""
                            // restores the full list. A JSONException from either call is only
                            // logged.
                            if (newText.length() > 0) ((CreditFragment) result).onSearch(newText);
                            else ((CreditFragment) result).onSearchClear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (result instanceof DebitFragment) {
                        Log.e("fraagment", "Prepaid fragment");
                        try {
                            if (newText.length() > 0) ((DebitFragment) result).onSearch(newText);
                            else ((DebitFragment) result).onSearchClear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }





    /**
     * The order of addFragment calls sets the tab order: CREDIT at position 0 and DEBIT at
     * position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new CreditFragment(), "CREDIT");
        adapter.addFragment(new DebitFragment(), "DEBIT");


        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i in
     * one list matches index i in the other. All fragments must be added before the adapter is
     * attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the page. A
            // position past the list's end throws.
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
