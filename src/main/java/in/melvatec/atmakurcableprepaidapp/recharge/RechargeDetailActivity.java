/*
 * Lists recharge entries fetched from the server and lets each row open a detail screen for its
 * customer. RechargeTask posts the stored LCO id and keeps the "result" array in jArr.
 * onPostExecute copies that array into jArrList on the UI thread and notifies the adapter.
 * RechargeAdapter keeps no list of its own: its count and every bound field are read straight from
 * jArrList by position. A row's details button passes that same position to callDetail, which
 * copies customer_id, customername and canid from jArrList into an intent.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.app.NotificationManager;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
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

public class RechargeDetailActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static String customerdata;
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    private App app;
    private NetworkConnection connection;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String amount = "totalKey";
    public static final String date = "dateKey";

    private NotificationManager mNotificationManager;
    ListView listView;
    private RechargeAdapter listAdapter;
    private ImageLoader imageLoader ;
    int num = 1;
    private JSONArray jArrList = new JSONArray();
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();

    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    /**
     * customerdata is static, so every instance of this activity shares one value, and the value
     * outlives any single instance.
     */
    public static String getData(){
        return customerdata;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_new_listview);

        // Shows the up arrow; onSupportNavigateUp turns a tap on it into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        connection = new NetworkConnection(this);

        app = (App) getApplication();

        app.setAppSettings(new AppSettings(this));

        // The adapter reads jArrList, which starts as an empty array, so the list shows no rows
        // until the first successful fetch.
        listAdapter = new RechargeAdapter();
        imageLoader = new ImageLoader(this);

        jArr = new JSONArray();

        connection = new NetworkConnection(this);



        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        listView = (ListView) findViewById(R.id.dash_list);

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back to this screen from the one callDetail opens
        // reloads the list.
        if (prepareExecuteAsync()) {
            new RechargeTask().execute(new String[] { this.app.getAppSettings().__uAgentId, app
                    .getAppSettings().__uDbn });
        }
    }

    /**
     * Returns true only when isNetworkConnected reports a connection. Otherwise it shows one of
     * two toasts and returns false, and no task is started.
     */
    private boolean prepareExecuteAsync() {
        if(connection.isNetworkConnected()) {
            return true;
        } else {
            if(connection.isNetworkConnectingOrConnected()) {
                Toast.makeText(this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "You're offline", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the up arrow as back, so it returns to whichever screen is below this one rather
        // than a fixed parent.
        onBackPressed();
        return true;
    }

    /**
     * pos indexes jArrList directly, because the adapter maps rows one to one onto that array. All
     * three keys are read before startActivity, so a throw on any of them stops the intent from
     * being sent.
     */
    private void callDetail(int pos){
        try {
            Log.d("position","positionhere " + pos);
            Intent i = new Intent(getApplicationContext(), RechargeFragment.class);
            // Each extra is stored under the same name as the JSON key its value is copied from.
            i.putExtra("customer_id", jArrList.getJSONObject(pos).getString("customer_id"));
            i.putExtra("customername", jArrList.getJSONObject(pos).getString("customername"));
            i.putExtra("canid", jArrList.getJSONObject(pos).getString("canid"));
            startActivity(i);
        } catch (JSONException e) {
            // entries with missing fields are not opened
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class RechargeAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The row count follows jArrList's length, so replacing that field and notifying the
            // adapter is all a refresh needs.
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw array element, or the position boxed as an Integer if the lookup
            // throws.
            try {
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to click callbacks cannot tell rows apart;
            // callDetail relies on position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                // A recycled view is reused as it is. No holder is kept, so every lookup below
                // runs on each bind.
                view = getLayoutInflater().inflate(R.layout.recharge_screen_layout, parent, false);
            }

            TextView canid = (TextView) view.findViewById(R.id.rec_canid);
            TextView building = (TextView) view.findViewById(R.id.rec_building);
            TextView city = (TextView) view.findViewById(R.id.rec_city);
            TextView mobile = (TextView) view.findViewById(R.id.rec_phone);
            TextView area = (TextView) view.findViewById(R.id.rec_area);
            ImageView icon = (ImageView) view.findViewById(R.id.rec_icon);
            TextView name = (TextView) view.findViewById(R.id.rec_name);
            TextView society = (TextView) view.findViewById(R.id.rec_society);
            TextView subarea = (TextView) view.findViewById(R.id.rec_subarea);
            TextView customerid = (TextView) view.findViewById(R.id.rec_custid);
            TextView btnpackdetails=(TextView)view.findViewById(R.id.recharge_details);

            // The listener is replaced on each bind, so a recycled row's button always carries the
            // position it now shows, not the one it was first built for.
            btnpackdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDetail(position);
                }
            });

            Log.d("position","posiontag" +view);


            // A missing key shows as an empty field, so a recycled row keeps nothing of the row
            // this view last showed.
            try {
                final String IMAGE_URL = jArrList.getJSONObject(position).optString("profilepic");

                imageLoader.DisplayImage(IMAGE_URL, R.drawable.no_image, icon);
                canid.setText(jArrList.getJSONObject(position).optString("canid"));
                customerid.setText(jArrList.getJSONObject(position).optString("customer_id"));
                // Labels are added in code, so a city value X shows as "City: X". The canid,
                // customer_id, mobileno and customername fields are shown without a label.
                city.setText("City: " + jArrList.getJSONObject(position).optString("city"));
                building.setText("Building: " + jArrList.getJSONObject(position).optString("building"));
                mobile.setText(jArrList.getJSONObject(position).optString("mobileno"));
                area.setText("Area: " + jArrList.getJSONObject(position).optString("area"));
                subarea.setText("SubArea: " + jArrList.getJSONObject(position).optString("subarea"));
                name.setText(jArrList.getJSONObject(position).optString("customername"));
                society.setText("Society: " + jArrList.getJSONObject(position).optString("society"));



            } catch (JSONException e) {
                // Reached when the element at this position is not a JSON object. The first
                // getJSONObject throws before any setText, so the row keeps the text it last
                // showed.
                e.printStackTrace();
            }
            return view;
        }
    }


    /**
     * The Boolean result is false when the request or parse throws and true otherwise; jArr
     * carries the data itself over to onPostExecute.
     */
    private class RechargeTask extends AsyncTask<String, Void, Boolean> {

        private String uDbn, error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeDetailActivity.this);

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(false);

            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {



            try {
                JSONObject json = new JSONObject();


                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);


                getApplicationContext().
                        getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), MODE_PRIVATE);

                json.put("lcoId", app.getAppSettings()._lcoid);
                Log.e("Send:", json.toString());

                // A null response makes getJSONArray below throw NullPointerException. The catch
                // handles that together with a missing or non-array "result".
                response = HttpClient.SendHttpPost(APIUrl.RechargeList.getURL(), json);



                jArr = response.getJSONArray("result");
                Log.d("paidpaid", "paidpaid");




            } catch (JSONException | NullPointerException e){
                e.printStackTrace();

                mDialog.dismiss();
                // Returning false skips the jArrList assignment in onPostExecute, so the rows from
                // the last good fetch stay on screen.
                return false;
            }



            // getJSONArray throws rather than returning null, so a run that gets this far ends
            // with true.
            return jArr != null ;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mDialog.dismiss();
            if (!success) {
                Toast.makeText(getApplicationContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }else{
                // Assigned before notifyDataSetChanged because getCount and getView read jArrList;
                // notifying first would redraw the old array.
                jArrList = jArr;
                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            }

        }
    }

}
