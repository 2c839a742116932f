/*
 * Shows the set-top-box stock returned by the in-stock endpoint, with VC and STB columns per row
 * and a search box that filters on those two values. On each resume, if the device is connected, a
 * background task posts the LCO id with status "1" and, when the reply's key is 1, stores its data
 * array in jArr. The adapter renders jArrList, which is either that same array or a filtered copy
 * made by onSearch; onSearchClear and each successful load point it back at jArr. A non-cancelable
 * progress dialog covers the screen during the request.
 */
package in.melvatec.atmakurcableprepaidapp.stbskock;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps reach onItemClick, whose body is empty, so selecting a row does nothing.
 */
public class StbStockInstockActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    private App app;
    private InstockAdapter listAdapter;
    private ImageLoader imageLoader;
    private boolean isSearch = false;
    private NetworkConnection connection;
    SharedPreferences sharedPrefs;
    private String customerid;
    private boolean reach = true;
    public boolean reching = true;
    int num = 1;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String amount = "totalKey";
    public static final String date = "dateKey";
    private NotificationManager mNotificationManager;
    /**
     * The adapter's source: jArr itself after a load or a clear, or a separate filtered array
     * during a search.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * This full list from the last successful load is what every search filters from.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_instockstb);

        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // The settings object holding the LCO id is replaced before the task reads it.
        app.setAppSettings(new AppSettings(this));
        listAdapter = new InstockAdapter();
        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();

        ListView listView = (ListView) findViewById(R.id.dash_list);
        // This instance supersedes the one created above and is the one both attached to the list
        // and notified on data changes.
        listAdapter = new InstockAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);


        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)  findViewById(R.id.search_icon);
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("searchView", "onQueryTextChange newText: " + newText);
                try {
                    if (newText.length() > 0){
                        onSearch(newText);
                    } else {
                        onSearchClear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("searchView", "onQueryTextSubmit " + query);
                return false;
            }

        });
    }





    @Override
    public void onResume() {
        super.onResume();

        //-- Load data if internet connection available.
        if (prepareExecuteAsync()) new InstockStbStockTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);

    }



    /**
     * Only a fully connected network returns true. A connection still being established and no
     * connection at all each get their own toast and return false.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else {
            if (connection.isNetworkConnectingOrConnected()) {
                Toast.makeText(this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "You're offline", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }
    /**
     * Keeps entries whose vc_id or stb_id contains the query, ignoring case; for example, "12"
     * keeps an entry with stb_id "A1234" even if its vc_id lacks "12". vc_id is read first, so an
     * entry without it throws and is skipped, while one without stb_id is still kept when its
     * vc_id matches.
     */
    public void onSearch(String query) throws JSONException {
        JSONArray array = new JSONArray();
        try {
            // Filter the full list so that shortening the query widens the result again
            for (int i = 0; i < jArr.length(); i++) {
                try {
                    if (jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase()) ||  jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase()))
                    {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        array.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isSearch = true;
            // A new array is assigned, so jArr stays whole and a shorter query can bring back
            // entries a longer one dropped.
            jArrList = array;
            listAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jArr is shared by reference rather than copied, so jArrList must be reassigned whenever jArr
     * is replaced.
     */
    public void onSearchClear() {
        jArrList = jArr;
        isSearch = false;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reads jArrList on every call, so reassigning that field plus notifyDataSetChanged is enough
     * to change the rows.
     */
    private class InstockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            // If reading fails, the position boxed as an Integer is returned instead of a JSON
            // element.
            try {
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation happens only without a recycled view; a reused view already contains both
            // TextViews.
            if(convertView==null){
                convertView = LayoutInflater.from(StbStockInstockActivity.this).inflate(R.layout.stbstock_instock_screeen, parent, false);
            }
            TextView vc = (TextView) convertView.findViewById(R.id.stbstock_instock_vc);
            TextView stb = (TextView) convertView.findViewById(R.id.stbstock_instock_stb);


            Log.d("position","posiontag" + convertView);
            // A missing vc_id leaves both views with the recycled row's text, and a missing stb_id
            // leaves only the STB view stale.
            try {

                vc.setText(jArrList.getJSONObject(position).getString("vc_id"));
                stb.setText(jArrList.getJSONObject(position).getString("stb_id"));



            } catch (JSONException e) {
                e.printStackTrace();
            }



            return convertView;
        }

    }
    /**
     * A spinner is shown before the request, the reply is parsed off the UI thread, and on success
     * the loaded array is published to the adapter.
     */
    private class InstockStbStockTask extends AsyncTask<String, Void, Boolean> {
        private String uDbn;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(
                StbStockInstockActivity.this);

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
                JSONObject obj = new JSONObject();
                obj.put("lcoid",app.getAppSettings()._lcoid);
                obj.put("status", "1");
                Log.d("LCO_IDREC" , app.getAppSettings()._lcoid);
                getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);
                // JSON keys are case-sensitive, so the body carries both lcoid and lcoId with the
                // same LCO id, alongside status "1".
                obj.put("lcoId", app.getAppSettings()._lcoid);
                Log.e("Send:", obj.toString());
                // A reply lacking a numeric key throws JSONException below, and a null reply
                // throws NullPointerException; either way the task returns false.
                response = HttpClient.SendHttpPost(APIUrl.instockSTB.getURL(), obj);
                // jArr is replaced only when key is 1, and jArrList takes it on success.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("data");


                // True only for key 1; any other key, such as 0, yields false and keeps the
                // previous jArr.
                boolean result = (response != null && response.getInt("key") == 1);
                Log.d("paidpaid", "paidpaid");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                // onPostExecute still runs with false after this and dismisses the dialog a second
                // time.
                mDialog.dismiss();
            } catch (NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mDialog.dismiss();
            if (result) {
                // After a load the full list appears even if the search box still holds text,
                // since no filter is reapplied.
                jArrList = jArr;
                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            }else {
                // Every false result shows this toast, including a reached server whose key was
                // not 1.
                Toast.makeText(StbStockInstockActivity.this, "You're offline", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
