/*
 * Lists the rows the server offers for cancellation and lets the operator cancel one. On every
 * resume, if the device is online, CancelListTask posts the stored LCO id and keeps the reply's
 * results array in jArr. The adapter always draws from jArrList, which points either at jArr or at
 * a filtered copy that onSearch builds as the user types. Each row's cancel button asks for
 * confirmation, then CancelButtonRechargeTask posts that row's service, customer and pack ids and
 * shows a dialog chosen from the reply's key.
 */
package in.melvatec.atmakurcableprepaidapp.cancel;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * The array the adapter displays; it starts empty, so the list shows nothing until the first
     * load finishes, and it is reassigned rather than edited in place.
     */
    private JSONArray jArrList = new JSONArray();
    private App app;
    private ImageLoader imageLoader;
    public boolean reching = true;
    private NotificationManager mNotificationManager;
    private boolean isSearch = false;

    /**
     * Full list from the last successful load, written on the background thread; search always
     * filters this array, never jArrList.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    /**
     * Reply to the latest cancel request, kept as a field so onPostExecute can read the same key
     * that doInBackground saw.
     */
    private JSONObject cancelResponse = new JSONObject();
    private CancelAdapter listAdapter;
    ArrayList<Map<String, String>> collection_list = new ArrayList<>();

    private boolean reach = true;
    private NetworkConnection connection;
    private Toolbar toolbar;



    ListView listView;
    int num = 1;

    public static final String MyPREFERENCES = "MyPrefs";

    public static final String amount = "totalKey";
    public static final String date = "dateKey";
    SharedPreferences sharedPrefs;

    SharedPreferences.Editor editor;


    private TextView cancustomerid;
    private String customerid;
    private TextView canpackid;

    private TextView canserviceid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_cancel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        connection = new NetworkConnection(this);

        app = (App) getApplication();
        // Settings are reloaded from storage on each creation and must be installed before
        // onResume, because both tasks read the LCO id through app.getAppSettings().
        app.setAppSettings(new AppSettings(this));

        listAdapter = new CancelAdapter();
        imageLoader = new ImageLoader(this);



        jArr = new JSONArray();
        connection = new NetworkConnection(this);

        ListView listView1 = (ListView) findViewById(R.id.task_list);

        // This is the adapter actually bound to the list; the load and search paths call
        // notifyDataSetChanged on this same field.
        listAdapter = new CancelAdapter();
        listView1.setAdapter(listAdapter);
        listView1.setOnItemClickListener(this);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =(SearchView) findViewById(R.id.search_icon);
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the search field expanded, so typing starts filtering without first tapping an
        // icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("searchView", "onQueryTextSubmit " + query);
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on each keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("searchView", "onQueryTextChange newText: " + newText);
                try {
                    if (newText.length() > 0) {
                        onSearch(newText);
                    } else {
                        onSearchClear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the list; when
        // offline nothing is loaded and the previous rows stay on screen.
        if (prepareExecuteAsync()) {
            // doInBackground builds its request from the stored LCO id rather than from these two
            // arguments.
            new CancelListTask().execute(app.getAppSettings().__uAgentId,app.getAppSettings().__uDbn);

        }
    }

    /**
     * Returns true only when fully connected; otherwise it toasts whether a connection is still
     * being set up or absent, and the caller skips the load.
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
     * Keeps every row where any of eleven fields contains the query, ignoring case; for example,
     * the query "ab" keeps a row whose stb_id is "STB0AB9" even if no other field matches.
     */
    public void onSearch(String query) throws JSONException {


        JSONArray filteredList = new JSONArray();


        try {
            // filter the full list, so a shortened query widens the result again
            for (int i = 0; i < jArr.length(); i++) {
                // A row that lacks one of these fields throws when that field is reached and is
                // left out, but only if no earlier field in the chain already matched, since ||
                // stops at the first true.
                try {
                    if (((jArr.getJSONObject(i).getString("service_id").toLowerCase().contains(query.toLowerCase()))) ||
                            (jArr.getJSONObject(i).getString("customer_id").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("pack_id").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("startdate").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("enddate").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("firstName").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("lastName").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("package").toLowerCase().contains(query.toLowerCase())) ||
                            (jArr.getJSONObject(i).getString("canid").toLowerCase().contains(query.toLowerCase()))) {

                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        filteredList.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            isSearch = true;
            // Only the displayed reference changes, so jArr stays intact for the next keystroke; a
            // filter that matches nothing shows an empty list.
            jArrList = filteredList;
            listAdapter.notifyDataSetChanged();
        } catch (Exception re) {
            re.printStackTrace();
        }


    }

    public void onSearchClear() {

        // Points the display back at the same array object as jArr, not a copy.
        jArrList = jArr;

        isSearch = false;

        listAdapter.notifyDataSetChanged();
    }


    /**
     * Row taps do nothing; cancelling is reached only through each row's cancel button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }



    /**
     * Fetches the cancellable list for the stored LCO id behind a non-cancelable spinner, so the
     * screen stays blocked until onPostExecute dismisses it.
     */
    private class CancelListTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog mDialog;
        private String error_msg = "Server error!";
        private String uDbn;

        CancelListTask() {
            // The dialog is built in the constructor, so the task has to be created on the UI
            // thread while the activity is alive, as onResume does.
            mDialog = new ProgressDialog(CancelActivity.this);
        }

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
                JSONObject sendJson = new JSONObject();
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                // The request body is {"lcoid": stored LCO id, "status": "1"}.
                sendJson.put("lcoid", app.getAppSettings()._lcoid);
                sendJson.put("status","1");
                Log.e("Send:", sendJson.toString());
                response = HttpClient.SendHttpPost(APIUrl.CancelList.getURL(), sendJson);
                // getJSONArray throws JSONException when "results" is missing or not an array, and
                // a null reply makes this line throw NullPointerException; both end in the catch
                // below and return false.
                jArr=response.getJSONArray("results");
                Log.d("paidpaid", "paidpaid");

                if (jArr != null) {
                    return true;
                } else return  false;

            } catch (JSONException | NullPointerException je) {
                je.printStackTrace();

                mDialog.dismiss();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            // Always dismissed here, whether the load worked or not.
            mDialog.dismiss();
            if (status) {

                // Publishing the full list here replaces any filtered view, even if a query is
                // still in the search field.
                jArrList = jArr;
                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                // Every failure, including a server or parse error, shows this same message.
                Toast.makeText(CancelActivity.this, "You're offline", Toast.LENGTH_SHORT).show();
            }
        }

    }






    /**
     * Reads jArrList on every call, so swapping that field and calling notifyDataSetChanged is all
     * it takes to change what is shown.
     */
    private class CancelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // An out-of-range position throws, and the position itself is then returned as an
                // Integer instead of a row object.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Always 0; ids go unused because BaseAdapter reports ids as not stable by default.
            return 0;
        }

        @Override
        public View getView( int position, View view, ViewGroup parent) {

            // Rows are recycled: a view is inflated only when none is passed in, so every field
            // and listener below must be set again for the current position.
            if (view == null) {
                view = LayoutInflater.from(CancelActivity.this).inflate
                        (R.layout.cancel_screen_layout, parent, false);

            }
            TextView tvnames = (TextView) view.findViewById(R.id.can_firstname);

            TextView tvcanid = (TextView) view.findViewById(R.id.can_canid);
            TextView stbids = (TextView) view.findViewById(R.id.can_stb);
            TextView vcids = (TextView) view.findViewById(R.id.can_vc);

            TextView enddate = (TextView) view.findViewById(R.id.can_endadate);
            TextView startdate = (TextView) view.findViewById(R.id.can_startdate);


            TextView phone = (TextView) view.findViewById(R.id.can_phone);
            TextView pack = (TextView) view.findViewById(R.id.can_pack);
            TextView lastname = (TextView) view.findViewById(R.id.can_lastname);
            // These three text views hold the ids the cancel request needs; the YES handler reads
            // their text when it is pressed, so it uses whichever row is bound to this view at
            // that moment.
            final TextView canserviceid = (TextView) view.findViewById(R.id.can_serviceid);
            final TextView canpackid = (TextView) view.findViewById(R.id.can_packid);
            final TextView cancustomerid = (TextView) view.findViewById(R.id.can_customerid);

            TextView cancelbutton = (TextView) view.findViewById(R.id.can_cancel_button);
            // A new listener on every bind replaces the one left by the row this view showed
            // before.
            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CancelActivity.this);
                    alertDialog.setTitle("Confirm Cancel Pack ...");
                    alertDialog.setIcon(R.drawable.ic_cancel_black_24dp);
                    // Setting Dialog Message
                    alertDialog.setMessage("Are you sure you want to Cancel this Pack?");

                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Runs the cancel request with the ids shown in this row; the
                                    // list is not reloaded afterwards, so the row stays until the
                                    // next onResume.
                                    new CancelButtonRechargeTask(app.getAppSettings()._lcoid,canserviceid.getText().toString(),cancustomerid.getText().toString(),canpackid.getText().toString()).execute();

                                }
                            });
                    // Setting Negative "NO" Button
                    alertDialog.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            });

                    // Showing Alert Message
                    alertDialog.show();

                }
            });



            Log.d("position", "posiontag" + view);
            // If a key is missing, getString throws and the setters after it are skipped, so those
            // fields keep the text of the row this view showed before.
            try {
                tvnames.setText(jArrList.getJSONObject(position).getString("firstName"));
                lastname.setText(jArrList.getJSONObject(position).getString("lastName"));
                tvcanid.setText("CAN ID: " + jArrList.getJSONObject(position).getString("canid"));
                enddate.setText("Expiry: " + jArrList.getJSONObject(position).getString("enddate"));
                startdate.setText("Start Date: " + jArrList.getJSONObject(position).getString("startdate"));
                stbids.setText("STB ID: " + jArrList.getJSONObject(position).getString("stb_id"));
                vcids.setText("VC ID: " + jArrList.getJSONObject(position).getString("vc_id"));
                canserviceid.setText(jArrList.getJSONObject(position).getString("service_id"));
                cancustomerid.setText(jArrList.getJSONObject(position).getString("customer_id"));
                canpackid.setText(jArrList.getJSONObject(position).getString("pack_id"));
                pack.setText("Package: " + jArrList.getJSONObject(position).getString("package"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Posts the cancel request for one pack and reports the outcome from the reply's integer key:
     * 1 is success, 2 means the service was already inactive, and 0 or a missing key is failure.
     */
    private class CancelButtonRechargeTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog mDialog;
        private String error_msg = "Server error!";
        private String Lcoid,Serviceid,Customerid,Packid;

        public CancelButtonRechargeTask(String Lcoid,  String Serviceid, String Customerid,String Packid) {
            this.Lcoid = Lcoid;
            this.Serviceid = Serviceid;
            this.Customerid = Customerid;
            this.Packid = Packid;
            mDialog = new ProgressDialog(CancelActivity.this);
        }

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
                JSONObject sendJson = new JSONObject();

                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);

                // The LCO id comes from settings, not from the Lcoid given to the constructor; the
                // other three ids are the row's displayed texts.
                sendJson.put("lcoid", app.getAppSettings()._lcoid);
                sendJson.put("service_id", Serviceid);
                sendJson.put("customer_id", Customerid);
                sendJson.put("pack_id", Packid);
                Log.e("Send:", sendJson.toString());
                cancelResponse = HttpClient.SendHttpPost(APIUrl.CANCELButton.getURL(), sendJson);
                Log.d("custrest","cust1"+String.valueOf(cancelResponse));


                // Only a key of exactly 1 counts as success; getInt throws when the key is absent
                // or not numeric, and the catch turns that into false.
                if (cancelResponse != null && cancelResponse.getInt("key")==1) {
                    return true;

                } else return  false;

            } catch (JSONException | NullPointerException je) {
                je.printStackTrace();

                mDialog.dismiss();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            mDialog.dismiss();
            try {
                // The branches are tried in order: for a reply of {"key":2}, doInBackground
                // returns false and optInt gives 2, so the second branch is skipped and the third
                // shows the already-inactive dialog; any other key, such as 3, shows nothing.
                if (status) {
                    Log.d("prepaidneha", "prepaidneha");

                    AlertDialog alertDialog = new AlertDialog.Builder(CancelActivity.this).create();
                    alertDialog.setIcon(R.drawable.ic_check_circle_black_24dp);
                    alertDialog.setTitle(Html.fromHtml("<font color='#269700'>Deactive successfully</font>"));
                    alertDialog.show();

                }else if (cancelResponse == null || cancelResponse.optInt("key")==0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CancelActivity.this).create();
                    alertDialog.setIcon(R.drawable.ic_highlight_off_black_24dp);
                    alertDialog.setTitle(Html.fromHtml("<font color='#FF0000'>Deactive failed</font>"));
                    alertDialog.show();
                }else if (cancelResponse.getInt("key")==2) {
                    AlertDialog alertDialog = new AlertDialog.Builder(CancelActivity.this).create();
                    alertDialog.setIcon(R.drawable.ic_highlight_off_black_24dp);
                    alertDialog.setTitle(Html.fromHtml("<font color='#FF4500'>Service All ready deactive</font>"));
                    alertDialog.show();
                }
            }
            catch (JSONException e) {


            }

        }


    }

}//end of class
