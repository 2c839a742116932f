/*
 * Shows the services of one customer, whose id, name and CAN id arrive as Intent extras, and lets
 * each service row open a recharge details screen. onCreate wires the list and the two header
 * texts. On every onResume the network is checked and RechargeFragmentTask is started, which posts
 * the LCO id and customer id to the RechargeDetail endpoint and keeps the reply's "result" array.
 * onPostExecute swaps that array into jArrList, which the adapter reads, and then notifies the
 * list. Each row's recharge view starts RechargeDetailsButtonActivity with that row's customer,
 * service and pack ids.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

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
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ImageLoader imageLoader;
    private NetworkConnection connection;
    private App app;
    int num = 1;
    private RechargeFragmentAdapter listAdapter;

    private NotificationManager mNotificationManager;
    /**
     * Rows the adapter shows. It is reassigned only in onPostExecute, on the main thread, and
     * stays empty until a fetch succeeds, so the list starts with no rows.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * Written by the background fetch. The list sees it only after onPostExecute assigns it to
     * jArrList.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();

    ArrayList<HashMap<String, String>> collection_list  = new ArrayList<HashMap<String, String>>();



    public static final String RECHARGE_DATA = "RECHARGE_DATA";
    private static String rechargeData;

    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    private String customerId;
    private String customerName;
    private String canId;

    ListView listView;
    public static String getData() {
        return rechargeData;}

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_fragment_listview_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // Replaces the App's settings with a new AppSettings built for this context before any
        // task reads _lcoid from it.
        app.setAppSettings(new AppSettings(this));
        listAdapter = new RechargeFragmentAdapter();
        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();
        connection = new NetworkConnection(this);
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);


        listView = (ListView) findViewById(R.id.das_list);
        TextView name = (TextView) findViewById(R.id.recharge_title_name);
        TextView canid = (TextView) findViewById(R.id.recharge_title_canid);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // An Intent without extras makes getExtras() return null, so this screen must be started
        // with all three extras. RechargeRechargeFragment.callDetail supplies customer_id,
        // customername and canid.
        customerId = getIntent().getExtras().getString("customer_id");
        customerName= getIntent().getExtras().getString("customername");
        canId= getIntent().getExtras().getString("canid");

        name.setText(customerName);
        canid.setText(canId);
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back from the details screen reloads
        // the services. With no network a toast shows and the previous rows stay.
        if (prepareExecuteAsync()) {
            new RechargeFragmentTask().execute(new String[]{app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn});
        }

    }

    /**
     * Returns true only when the first connectivity check passes. Otherwise the second check picks
     * one of two toasts and the method returns false, so the caller starts no task.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else {
            if (connection.isNetworkConnectingOrConnected()) {

                Toast.makeText(RechargeFragment.this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(RechargeFragment.this, "You're offline", Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back key; returning true reports the up navigation
        // as handled.
        onBackPressed();

        return true;
    }



    /**
     * Fetches the services of customerId under the current lcoId and hands the "result" array to
     * the list. The execute() arguments are not read.
     */
    private class RechargeFragmentTask extends AsyncTask<String, Void, Boolean> {

        private String error_msg = "Server error!";

        /**
         * Each task run builds its own dialog. Because it is not cancelable, the user waits until
         * onPostExecute dismisses it.
         */
        ProgressDialog mDialog = new ProgressDialog(RechargeFragment.this);
        private String uDbn;

        @Override
        protected void onPreExecute() {

            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);
            mDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... param) {

            try {

                JSONObject send = new JSONObject();
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);
                Log.d("Customer",""+ sharedPref.getString(Constants.APP_SETTINGS_KEY.APP_CustomerId.name(), "customerid"));
                // The request body is {"lcoId": settings lcoid, "customer_id": the extra}.
                // customerId is set in onCreate, which runs before any onResume can start this
                // task.
                send.put("lcoId", app.getAppSettings()._lcoid);
                send.put("customer_id", customerId);
                Log.d("Response", "respon"+customerId);
                Log.e("Send:", send.toString());
                // A null reply makes the next line throw NullPointerException, and a reply without
                // a "result" array makes getJSONArray throw JSONException. Both land in the catch
                // and return false.
                response = HttpClient.SendHttpPost(APIUrl.RechargeDetail.getURL(), send);

                jArr = response.getJSONArray("result");
                Log.d("paidpaid","paidpaid");

                return jArr != null;

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {


            mDialog.dismiss();
            if (result) {
                // The array is assigned here on the main thread, so getCount and getView only see
                // a fully parsed array. notifyDataSetChanged then redraws the list with the new
                // row count.
                jArrList = jArr;
                Log.d("prepaidneha","prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }
        }

    }


    private class RechargeFragmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the current jArrList, so it is zero until a fetch succeeds.
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws for an out-of-range index, and the fallback then returns
                // the position as an Integer. For example, getItem(5) on a three-row list returns
                // 5.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; this screen never uses item ids, since onItemClick is empty.
            return 0;
        }

        @Override

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused when one is offered, so each field below is set again for
            // this position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.recharge_fragment_details_layout, parent, false);
            }
            TextView rechargebtn = (TextView) convertView.findViewById(R.id.recharge_recharge);
            final TextView pack = (TextView) convertView.findViewById(R.id.recharge_frag_pack);
            TextView status = (TextView) convertView.findViewById(R.id.recharge_frag_status);
            TextView vc = (TextView) convertView.findViewById(R.id.recharge_frag_vcnew);
            TextView stb = (TextView) convertView.findViewById(R.id.recharge_frag_stb);


            // A new listener is set on every bind, so a recycled row's button calls callDetail
            // with the position it now shows, not the one it was first built for.
            rechargebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        callDetail(position);

                }
            });

            try {


                // getString throws on a missing key, so a row lacking one of these four keys stops
                // there, and the fields after it are not set for this position.
                vc.setText(jArrList.getJSONObject(position).getString("vc_id"));
                stb.setText(jArrList.getJSONObject(position).getString("stb_id"));
                pack.setText(jArrList.getJSONObject(position).getString("package"));
                status.setText(jArrList.getJSONObject(position).getString("enddate"));


            } catch (JSONException e) {
                e.printStackTrace();

            }
            return convertView;
        }

        private void callDetail(int position) {

            try {

                Log.d("position","positionhere "+position);

                // Passes the row's own customer_id, not the one this screen was opened with, plus
                // service_id and pack_id. If any key is missing the call throws before
                // startActivity, the empty catch takes it, and nothing opens.
                Intent intent = new Intent(getApplicationContext(), RechargeDetailsButtonActivity.class);
                    intent.putExtra("customer_id", jArrList.getJSONObject(position).getString("customer_id"));
                intent.putExtra("service_id", jArrList.getJSONObject(position).getString("service_id"));
                intent.putExtra("pack_id", jArrList.getJSONObject(position).getString("pack_id"));


                startActivity(intent);



            } catch (JSONException e) {
            }
        }


    }



    /**
     * Tapping a row does nothing; only the recharge view inside each row reacts, through its own
     * listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
