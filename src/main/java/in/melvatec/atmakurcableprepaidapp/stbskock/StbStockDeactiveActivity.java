/*
 * Shows the set-top-box stock list returned by the deactive-STB endpoint and lets the user narrow
 * it with a search box. On each resume, if the device is connected, a background task posts the
 * LCO id with status "0". When the reply's key is 1, the task stores the reply's data array in
 * jArr. The adapter renders jArrList, which points either at that full array or at a filtered copy
 * built by onSearch; onSearchClear and every successful load point it back at jArr. A
 * non-cancelable progress dialog covers the screen while the request runs.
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
 * The class registers itself as the list's item-click listener, but onItemClick has an empty body,
 * so tapping a row has no effect.
 */
public class StbStockDeactiveActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    private App app;
    private DeactiveStbStockFragmentAdapter listAdapter;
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
     * These are the rows the adapter shows: the same object as jArr after a load or a clear, or a
     * separate filtered array while a query is typed.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * This is the full list from the last successful load; onSearch filters from here, never from
     * jArrList.
     */
    private JSONArray jArr = new JSONArray();
    /**
     * The background task writes the last server reply here and reads it only inside
     * doInBackground.
     */
    private JSONObject response = new JSONObject();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_deactivestb);

        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // A fresh AppSettings is installed on the application object before the task reads the LCO
        // id from it.
        app.setAppSettings(new AppSettings(this));
        listAdapter = new DeactiveStbStockFragmentAdapter();
        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();
        connection = new NetworkConnection(this);
        ListView listView = (ListView) findViewById(R.id.dash_list);
        // This adapter replaces the instance created a few lines above, so the list and the field
        // share one adapter, and notifyDataSetChanged reaches the list.
        listAdapter = new DeactiveStbStockFragmentAdapter();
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
        if (prepareExecuteAsync()) new DeactivesStbStockTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);

    }



    /**
     * Returns true only when the device is fully connected. Otherwise it shows one of two toasts,
     * separating a connection still being set up from no connection, and returns false so no
     * request starts.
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
     * Keeps entries whose vc_id, canid, stb_id or cname contains the query, ignoring case; for
     * example, "ab" keeps an entry with vc_id "XAB12". The fields are tested in that order and the
     * test stops at the first match. An entry missing a later key can still match on an earlier
     * one, but a missing key reached before any match throws, and that entry is skipped.
     */
    public void onSearch(String query) throws JSONException {
        JSONArray array = new JSONArray();
        try {
            // Filter the full list so that shortening the query widens the result again
            for (int i = 0; i < jArr.length(); i++) {
                try {
                    if (jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase()) ||     jArr.getJSONObject(i).getString("canid").toLowerCase().contains(query.toLowerCase()) ||     jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase()) || jArr.getJSONObject(i).getString("cname").toLowerCase().contains(query.toLowerCase()))
                    {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        array.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isSearch = true;
            jArrList = array;
            // The list then calls getCount and getView again against the new jArrList.
            listAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The jArr reference is shared, not copied, so a later load that replaces jArr also has to
     * reassign jArrList, as onPostExecute does.
     */
    public void onSearchClear() {
        jArrList = jArr;
        isSearch = false;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Opens RechargeFragment with the customer_id, customername and canid of the row at pos in the
     * shown list, so pos must index jArrList, not jArr. A missing key throws before startActivity,
     * the exception is swallowed, and nothing opens.
     */
    private void callDetail(int pos) {
        try {
            Log.d("position","positionhere " + pos);
            Intent i = new Intent(this, RechargeFragment.class);
            i.putExtra("customer_id", jArrList.getJSONObject(pos).getString("customer_id"));
            i.putExtra("customername", jArrList.getJSONObject(pos).getString("customername"));
            i.putExtra("canid", jArrList.getJSONObject(pos).getString("canid"));
            startActivity(i);
        }catch(JSONException e) {

        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The adapter reads jArrList directly, so the activity changes what the list shows by
     * reassigning that field and calling notifyDataSetChanged.
     */
    private class DeactiveStbStockFragmentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the JSON element at position, or the position itself boxed as an Integer if
            // reading fails.
            try {
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled view. A recycled view
            // already holds the four TextViews that the lookups below find.
            if(convertView==null){
                convertView = LayoutInflater.from(StbStockDeactiveActivity.this).inflate(R.layout.stbstock_deactive_screen, parent, false);
            }
            TextView cname = (TextView) convertView.findViewById(R.id.deactive_stbstock_name);
            TextView stb = (TextView) convertView.findViewById(R.id.deactive_stbstock_stb);
            TextView vc = (TextView) convertView.findViewById(R.id.deactive_stbstock_vc);
            TextView canid = (TextView) convertView.findViewById(R.id.deactive_stbstock_date);

            Log.d("position","posiontag" + convertView);
            // If an entry lacks a key, the fields set before it show new text, and the later ones
            // keep whatever text the recycled view held.
            try {

                vc.setText(jArrList.getJSONObject(position).getString("vc_id"));
                stb.setText(jArrList.getJSONObject(position).getString("stb_id"));
                // The view with the date id displays canid.
                canid.setText(jArrList.getJSONObject(position).getString("canid"));
                cname.setText(jArrList.getJSONObject(position).getString("cname"));



            } catch (JSONException e) {
                e.printStackTrace();
            }



            return convertView;
        }

    }
    /**
     * onPreExecute shows the spinner on the UI thread, doInBackground posts the request and
     * reports whether key was 1, and onPostExecute publishes jArr to the adapter.
     */
    private class DeactivesStbStockTask extends AsyncTask<String, Void, Boolean> {
        private String uDbn;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(
                StbStockDeactiveActivity.this);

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
                Log.d("LCO_IDREC" , app.getAppSettings()._lcoid);
                obj.put("lcoid",app.getAppSettings()._lcoid);
                // The request body is an object with lcoid set to the stored LCO id and status set
                // to the string "0".
                obj.put("status", "0");
                getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);
                Log.e("Send:", obj.toString());
                // A reply without a numeric key throws JSONException at the check below, and a
                // null reply throws NullPointerException; both are caught and the task returns
                // false.
                response = HttpClient.SendHttpPost(APIUrl.deactiveSTB.getURL(), obj);

                // jArr is replaced only when key is 1, and jArrList takes it in onPostExecute.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("data");


                // This is true only when key is 1. A reply with key 0, for instance, returns false
                // and leaves jArr as it was.
                boolean result = (response != null && response.getInt("key") == 1);
                Log.d("paidpaid", "paidpaid");
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                // onPostExecute still runs afterwards with false and dismisses the dialog again.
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
                // The full list is shown even while a query stays in the search box, because the
                // filter is not reapplied after a load.
                jArrList = jArr;
                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            }else {
                // Any false result lands here, whether from lost connectivity, a parse failure or
                // a server reply with key other than 1.
                Toast.makeText(StbStockDeactiveActivity.this, "You're offline", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
