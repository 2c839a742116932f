/*
 * Shows active set-top box stock as a list with customer name, STB id, VC id and CAN id, plus a
 * search box that filters live on those four fields. onCreate builds the list and wires the
 * SearchView: each text change calls onSearch, or onSearchClear when the text is empty. onResume
 * checks connectivity and starts ActivesStbStockTask, which posts the LCO id and status on a
 * worker thread and, on success, replaces jArr. onPostExecute then points jArrList at jArr and
 * refreshes. The adapter reads only jArrList, so the full server list in jArr is what every search
 * filters.
 */
package in.melvatec.atmakurcableprepaidapp.stbskock;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.melvatec.atmakurcableprepaidapp.R;
import in.melvatec.atmakurcableprepaidapp.api.APIUrl;
import in.melvatec.atmakurcableprepaidapp.app.App;
import in.melvatec.atmakurcableprepaidapp.app.AppSettings;
import in.melvatec.atmakurcableprepaidapp.app.Constants;
import in.melvatec.atmakurcableprepaidapp.network.HttpClient;
import in.melvatec.atmakurcableprepaidapp.network.NetworkConnection;
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeFragment;
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the list's click listener in onCreate.
 */
public class StbSTockActiveActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String amount = "totalKey";
    public static final String date = "dateKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    ListView listView;

    private ImageLoader imageLoader;
    private NetworkConnection connection;
    private App app;
    private boolean isSearch = false;
    private boolean reach = true;
    public boolean reching = true;
    int num = 1;

    /**
     * jArrList is what the adapter shows; jArr keeps the full server list for filtering.
     */
    private JSONArray jArrList = new JSONArray();
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    private ActiveStbStockFragmentAdapter listAdapter;
    private NotificationManager mNotificationManager;

    private String customerid;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.app_bar_stbactive);

        connection = new NetworkConnection(this);
        app = (App) getApplication();
        app.setAppSettings(new AppSettings(this));
        listAdapter = new ActiveStbStockFragmentAdapter();

        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();

        ListView list = (ListView) findViewById(R.id.dash_list);
        // This second adapter is the one attached to the list, and it is the one later
        // notifyDataSetChanged calls reach.
        listAdapter = new ActiveStbStockFragmentAdapter();
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) findViewById(R.id.search_icon);
        searchView.setVisibility(View.VISIBLE);
        // Search configuration is looked up for this activity's own component name through the
        // system SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String term) {

                Log.e("searchView", "onQueryTextSubmit " + term);
                // Returning false leaves the submit to SearchView's default handling. Filtering
                // already happens on each keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String term) {
                Log.e("searchView", "onQueryTextChange newText: " + term);
                try {
                    // Example: typing "12" filters twice, for "1" and then "12". Deleting both
                    // characters reaches length 0 and restores the full list.
                    if (term.length() > 0) {
                        onSearch(term);
                    } else onSearchClear();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // True marks the change as handled by this listener.
                return true;
            }

        });



    }

    @Override
    public void onResume() {
        super.onResume();

        if (prepareExecuteAsync()) {
            new ActivesStbStockTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);
        }

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        }

        if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "You're offline", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Filtering starts from the full list jArr, so deleting characters widens the result again.
     * The full list returns when the text is empty.
     */
    public void onSearch(final String query) throws JSONException {

        // Example: "ram" keeps a row with cname "Ramesh". Fields are tested in the order vc_id,
        // stb_id, canid, cname. A row missing a field that is reached before any match throws and
        // is left out.
        JSONArray filtered_jarray = new JSONArray();
        try {
            for (int i = 0; i < jArr.length(); i++) {

                try {
                    if (jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("canid").toLowerCase().contains(query.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("cname").toLowerCase().contains(query.toLowerCase())
                            ) {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());

                        filtered_jarray.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isSearch = true;
            // Only the shown array changes; jArr keeps the full list for the next keystroke.
            jArrList = filtered_jarray;
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shares the jArr object itself, so the next reload or search replaces it rather than changing
     * it in place.
     */
    public void onSearchClear() {
        jArrList = jArr;
        isSearch = false;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Position indexes jArrList, so it follows the filtered rows during a search. A missing field
     * swallows the JSONException and starts nothing.
     */
    private void callDetail(int position) {

        try {
            Log.d("position", "positionhere " + position);

            final Intent intent = new Intent(this, RechargeFragment.class);

            intent.putExtra("customer_id", jArrList.getJSONObject(position).getString("customer_id"));
            intent.putExtra("customername", jArrList.getJSONObject(position).getString("customername"));
            intent.putExtra("canid", jArrList.getJSONObject(position).getString("canid"));
            startActivity(intent);

        } catch (JSONException ex) {

        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Loads the list on a worker thread; the returned flag chooses between refreshing the list and
     * showing a toast in onPostExecute.
     */
    private class ActivesStbStockTask extends AsyncTask<String, Void, Boolean> {
        private String error_msg = "Server error!";
        private String uDbn;
        /**
         * Built with the activity as its context when the task is constructed in onResume.
         */
        private ProgressDialog mDialog = new ProgressDialog(StbSTockActiveActivity.this);


        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final JSONObject jData = new JSONObject();

                // Only "lcoid" and status "1" are sent.
                jData.put("lcoid", app.getAppSettings()._lcoid);
                jData.put("status", "1");
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                StbSTockActiveActivity.this.getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                Log.e("Send:", jData.toString());

                // A blocking POST, which is why it sits in doInBackground.
                response = HttpClient.SendHttpPost(APIUrl.ActiveSTB.getURL(), jData);

                // jArr is replaced only when "key" is 1. A null response or missing "data"
                // returns false through the catch.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("data");


                // Same condition that decided whether jArr was replaced above.
                boolean success = response != null && response.getInt("key") == 1;
                Log.d("activestock", "activestock1234" + String.valueOf(response));
                return success;
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the fetch.
            mDialog.dismiss();
            if (result) {

                // The full list replaces any filtered view, even when the search box still holds
                // text.
                jArrList = jArr;

                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                // The same message covers every failure, including a server reply whose "key" is
                // not 1.
                Toast.makeText(StbSTockActiveActivity.this, "You're offline", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Row views for the active list; it reads jArrList on each call, so swapping the array and
     * notifying is enough to change what is shown.
     */
    private class ActiveStbStockFragmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // Falls back to the Integer position when the index is out of range.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled view keeps its old text until the fields below are set.
            if (view == null) {
                view = LayoutInflater.from(StbSTockActiveActivity.this).inflate(R.layout.stbstoc_active_screen, parent, false);

            }


            TextView nameview = (TextView) view.findViewById(R.id.active_stbstock_name);
            TextView stbview = (TextView) view.findViewById(R.id.active_stbstock_stb);
            TextView vcview = (TextView) view.findViewById(R.id.active_stbstock_vc);
            // The view with id active_stbstock_date is filled with canid.
            TextView canview = (TextView) view.findViewById(R.id.active_stbstock_date);

            Log.d("position", "posiontag" + view);
            try {

                // The fields are set in order. A missing key stops the rest, so later fields keep
                // whatever a recycled view showed before.
                vcview.setText(jArrList.getJSONObject(position).getString("vc_id"));
                stbview.setText(jArrList.getJSONObject(position).getString("stb_id"));
                canview.setText(jArrList.getJSONObject(position).getString("canid"));
                nameview.setText(jArrList.getJSONObject(position).getString("cname"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }


            return view;
        }
    }
}
