/*
 * Loads and lists one customer's recharge records from the server. onCreate reads the customer id,
 * name and canid from the launching Intent and fills the title views. Each onResume checks
 * connectivity and starts a DocumentsTask, which posts the LCO id and customer id to the
 * RechargeDetail endpoint on a worker thread. The task keeps the reply's "result" array in jArr,
 * then on the UI thread copies it into jArrList and notifies DocumentsAdapter. The adapter reads
 * jArrList directly, so the list always shows the last array delivered, and it starts empty.
 */
package in.melvatec.atmakurcableprepaidapp.documents;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import in.melvatec.atmakurcableprepaidapp.recharge.RechargeDetailsButtonActivity;
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivitynew extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ImageLoader imageLoader;
    private DocumentsAdapter listAdapter;
    ListView listView;
    /**
     * Filled from the Intent extras in onCreate; only customerId is sent to the server, while the
     * other two just fill the title.
     */
    private String customerId, customerName, canId;
    int num = 1;
    private NotificationManager mNotificationManager;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    private NetworkConnection connection;
    /**
     * Backing data for DocumentsAdapter. It starts as an empty array, so getCount is 0 until the
     * first load, and it is reassigned only in onPostExecute on the UI thread.
     */
    private JSONArray jArrList = new JSONArray();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs these in that order and makes the background write visible to the UI
     * callback.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    private App app;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_fragment_listview_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // Installs fresh AppSettings on the shared App object; onResume and doInBackground both
        // read app.getAppSettings(), and onCreate always runs before them.
        app.setAppSettings(new AppSettings(this));
        listAdapter = new DocumentsAdapter();
        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();
        connection = new NetworkConnection(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        listView = (ListView) findViewById(R.id.das_list);
        TextView titleName = (TextView) findViewById(R.id.recharge_title_name);
        TextView titleCanid = (TextView) findViewById(R.id.recharge_title_canid);
        // The adapter is attached before any data arrives, so the list shows no rows until the
        // task completes.
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // getExtras() must return non-null, so the launching Intent has to carry extras or this
        // line throws; a missing key only yields a null string.
        customerId = getIntent().getExtras().getString("customer_id");
        customerName = getIntent().getExtras().getString("customername");
        canId = getIntent().getExtras().getString("canid");
        titleName.setText(customerName);
        titleCanid.setText(canId);
        Log.d("CustID", "Custid" + customerId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first one, so returning from another screen
        // reloads the list from the server.
        if (prepareExecuteAsync()) {
            new DocumentsTask().execute(new String[]{app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn});
        }
    }

    /**
     * Returns true only when connection reports a full connection. Otherwise it picks one of two
     * toasts, depending on whether the network is still connecting, and returns false so onResume
     * starts no request.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(DocumentActivitynew.this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DocumentActivitynew.this, "You're offline", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Runs one request: the spinner dialog is shown on the UI thread, the HTTP post runs in the
     * background, and the result is applied back on the UI thread.
     */
    private class DocumentsTask extends AsyncTask<String, Void, Boolean> {
        private String uDbn;
        private String error_msg = "Server error!";
        /**
         * Built when the task is constructed in onResume, on the UI thread, using the activity as
         * its context.
         */
        private ProgressDialog mDialog = new ProgressDialog(DocumentActivitynew.this);

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            // The dialog is not cancelable, so the user cannot dismiss it while the request is in
            // flight.
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                JSONObject object = new JSONObject();
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                Log.d("Customer", "" + getApplicationContext().getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE).getString(Constants.APP_SETTINGS_KEY.APP_CustomerId.name(), "customerid"));


                object.put("lcoId", app.getAppSettings()._lcoid);
                object.put("customer_id", customerId);
                Log.d("Response", "respon" + customerId);
                Log.e("Send:", object.toString());

                // SendHttpPost blocks this worker thread. If it returns null, the next line throws
                // NullPointerException, which the second catch handles.
                response = HttpClient.SendHttpPost(APIUrl.RechargeDetail.getURL(), object);

                // getJSONArray throws JSONException rather than returning null when "result" is
                // missing or is not an array, so those replies go through the first catch.
                jArr = response.getJSONArray("result");
                Log.d("paidpaid","paidpaid");
                return jArr != null;
            } catch (JSONException jsonExe) {
                jsonExe.printStackTrace();
                mDialog.dismiss();
                return false;
            } catch (NullPointerException nullExe) {
                nullExe.printStackTrace();
                mDialog.dismiss();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed first on every outcome, so the screen never stays blocked
            // after the task ends.
            mDialog.dismiss();
            if (result) {
                // The reference is swapped on the UI thread before notifying, so getCount and
                // getView see the same array the ListView was told about.
                jArrList = jArr;
                Log.d("prepaidneha","prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Serves rows straight from jArrList. Each element must be a JSON object with enddate,
     * package, stb_id and vc_id string fields.
     */
    private class DocumentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return jArrList.get(position);
            } catch (JSONException jsonExe) {
                jsonExe.printStackTrace();
            }
            // If the index lookup throws, the boxed position is returned in place of the element.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                // A recycled row is reused as-is, and only a fresh one is inflated; the four text
                // fields are overwritten below either way.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.documents_screen_layout, parent, false);
                }
                TextView recharge = (TextView) convertView.findViewById(R.id.recharge_recharge);
                TextView pack = (TextView) convertView.findViewById(R.id.recharge_frag_pack);
                TextView stb = (TextView) convertView.findViewById(R.id.recharge_frag_stb);
                TextView vc = (TextView) convertView.findViewById(R.id.recharge_frag_vcnew);

                recharge.setText(jArrList.getJSONObject(position).getString("enddate"));
                pack.setText(jArrList.getJSONObject(position).getString("package"));
                stb.setText(jArrList.getJSONObject(position).getString("stb_id"));
                vc.setText(jArrList.getJSONObject(position).getString("vc_id"));

            } catch (JSONException jsonExe) {
                jsonExe.printStackTrace();
            }
            return convertView;
        }

        /**
         * Starts RechargeDetailsButtonActivity with the customer_id, service_id and pack_id of the
         * chosen row. If any key is missing, no screen is started.
         */
        private void callDetail(int position) {
            try {
                Log.d("position", "positionhere" + " " + position);

                Intent details = new Intent(getApplicationContext(), RechargeDetailsButtonActivity.class);
                details.putExtra("customer_id", jArrList.getJSONObject(position).getString("customer_id"));
                details.putExtra("service_id", jArrList.getJSONObject(position).getString("service_id"));
                details.putExtra("pack_id", jArrList.getJSONObject(position).getString("pack_id"));
                startActivity(details);
            } catch (JSONException jsonExe) {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
