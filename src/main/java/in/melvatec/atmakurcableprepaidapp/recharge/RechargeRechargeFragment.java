/*
 * Lists the customers of the current LCO in a tab and lets the hosting activity filter them. On
 * each onResume the network is checked and RechargeTask is started, which posts the LCO id to the
 * RechargeList endpoint and keeps the reply's "result" array in jArr. jArr holds the full list and
 * jArrList the list the adapter shows. onPostExecute and onSearchClear point jArrList back at
 * jArr, while onSearch builds a new filtered array from jArr. Each row's details view opens
 * RechargeFragment for that customer, passing customer_id, customername and canid from the row.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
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

public class RechargeRechargeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ImageLoader imageLoader;
    private NetworkConnection connection;
    private App app;
    private boolean reach = true, isSearch = false;
    public boolean reching = true;
    private RechargeAdapter listAdapter;
    int num = 1;
    ListView listView;


    private NotificationManager mNotificationManager;
    /**
     * What the list displays: either the same array as jArr or the filtered array built by
     * onSearch. It is reassigned only on the main thread.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * The last fetched list, written by the background task. Every search and every clear starts
     * from it.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();

    ArrayList<HashMap<String, String>> collection_list  = new ArrayList<HashMap<String, String>>();
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;

    private String customerid;



    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        connection = new NetworkConnection(getActivity());
        app = (App) getActivity().getApplication();
        app.setAppSettings(new AppSettings(getActivity()));
        // Replaced again in onCreateView; until then it keeps listAdapter non-null.
        listAdapter = new RechargeAdapter();
        imageLoader = new ImageLoader(getActivity());
        jArr = new JSONArray();
        connection = new NetworkConnection(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        try {


            rootView = inflater.inflate(R.layout.recharge_new_listview, container, false);

            ListView listView = (ListView) rootView.findViewById(R.id.dash_list);


            // A new adapter is assigned each time the view is built, so the field always names the
            // adapter attached to the current list, and notifyDataSetChanged reaches the rows on
            // screen.
            listAdapter = new RechargeAdapter();
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(this);

        } catch (Exception e) {
            // Failures are only logged. If inflation itself threw, rootView is still null when
            // returned.
            e.printStackTrace();
        }
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

                // Runs on every resume, so returning from RechargeFragment refetches the list.
                // onPostExecute then shows the full list again, replacing any filter the search
                // box had applied.
                if (prepareExecuteAsync()) {
                    new RechargeTask().execute(new String[]{app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn});

            }
    }

    /**
     * Same checks as in RechargeFragment: true only when the first check passes. Otherwise the
     * second check picks one of two toasts, and false is returned so no task starts.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else {
            if (connection.isNetworkConnectingOrConnected()) {

                Toast.makeText(getActivity(), "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(getActivity(), "You're offline", Toast.LENGTH_SHORT).show();
            }

            return false;
        }
    }

    /**
     * The tab activity calls this on every non-empty text change. Matching is a case-insensitive
     * substring test over nine fields, tried in order until one matches. For example, query "12"
     * keeps a row whose canid is "A123", because "a123" contains "12".
     */
    public void onSearch(String query) throws JSONException {
        JSONArray tmpList = new JSONArray();
        try {
            // filter the full list, so a shortened query widens the result again
            int i = 0;
            // Before the first fetch completes, jArr is empty, so any query leaves the list empty.
            while (i < jArr.length()) {
                try {
                    // getString throws when a key is absent. A row is left out if it lacks a field
                    // that is checked before any field matched; the error is logged and the loop
                    // moves on to the next row.
                    if (jArr.getJSONObject(i).getString("city").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("canid").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("customer_id").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("building").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("mobileno").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("area").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("subarea").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("customername").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("society").toLowerCase().contains(query.toLowerCase())){

                        Log.e("Search:", "Query: "+query+"\nJsonObject: "+jArr.getJSONObject(i).toString());
                        tmpList.put(jArr.getJSONObject(i));
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                i++;
            }
            isSearch = true;
            // The filtered array replaces jArrList and leaves jArr untouched. The matched
            // JSONObjects are shared by both arrays, not copied.
            jArrList = tmpList;
            listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSearchClear() {
        // Points jArrList at jArr itself, so after a clear both fields name the same array.
        jArrList = jArr;
        isSearch = false;
        listAdapter.notifyDataSetChanged();
    }

    private class RechargeTask extends AsyncTask<String, Void, Boolean> {

        private String error_msg = "Server error!";

        /**
         * Each task run gets one dialog that cannot be cancelled, tied to the activity that was
         * current when the task was created.
         */
        ProgressDialog mDialog = new ProgressDialog(getActivity());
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
                SharedPreferences  sharedPref = getActivity().getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                // Only lcoId is sent. No customer or search filter goes out; searching happens
                // locally in onSearch.
                send.put("lcoId", app.getAppSettings()._lcoid);


                Log.e("Send:", send.toString());
                // A null reply or a reply without a "result" array ends in the catch below, and
                // the task then returns false.
                response = HttpClient.SendHttpPost(APIUrl.RechargeList.getURL(), send);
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

            // Left while loading (rotated or closed): the dialog went with its activity.
            if (!isAdded()) return;
            mDialog.dismiss();
            if (result) {
                // Replaces any filtered list with the full one just fetched, on the main thread,
                // and then redraws the list.
                jArrList = jArr;
                Log.d("prepaidneha","prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class RechargeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count of the current array, full or filtered.
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // For an out-of-range position the fallback returns the position as an Integer.
                // For example, getItem(7) on a five-row list returns 7.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; item ids go unused here, since onItemClick does nothing.
            return 0;
        }

        @Override

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused when one is offered, so every field below is rewritten for
            // this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                       R.layout.recharge_screen_layout, parent, false);
            }
            TextView canrec = (TextView) convertView.findViewById(R.id.rec_canid);

            TextView buildrec = (TextView) convertView.findViewById(R.id.rec_building);
            TextView cityrec = (TextView) convertView.findViewById(R.id.rec_city);
            TextView phonerec = (TextView) convertView.findViewById(R.id.rec_phone);
            TextView arearec = (TextView) convertView.findViewById(R.id.rec_area);
            ImageView iconrec = (ImageView) convertView.findViewById(R.id.rec_icon);
            TextView namerec = (TextView) convertView.findViewById(R.id.rec_name);
            TextView socrec = (TextView) convertView.findViewById(R.id.rec_society);
            TextView subrec = (TextView) convertView.findViewById(R.id.rec_subarea);
            TextView customer = (TextView) convertView.findViewById(R.id.rec_custid);


            TextView details = (TextView) convertView.findViewById(R.id.recharge_details);

            // The listener is set on every bind, so the position it captures matches the row now
            // shown rather than the row the view was first built for.
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callDetail(position);

                }
            });

            Log.d("position","posiontag"+convertView);
            try {
                String iconPath = jArrList.getJSONObject(position).optString("profilepic");
                // Passes the row's profilepic path, which is empty if the key is absent, together
                // with R.drawable.no_image to the image loader for this row's icon.
                imageLoader.DisplayImage(iconPath, R.drawable.no_image, iconrec);

                canrec.setText(jArrList.getJSONObject(position).optString("canid"));
                customer.setText(jArrList.getJSONObject(position).optString("customer_id"));
                // Labelled fields carry a fixed prefix. For example, city value X shows as "City:
                // X", and an absent city shows only "City: ".
                cityrec.setText("City: "+jArrList.getJSONObject(position).optString("city"));
                buildrec.setText("Building: "+jArrList.getJSONObject(position).optString("building"));
                phonerec.setText(jArrList.getJSONObject(position).optString("mobileno"));
                arearec.setText("Area: "+jArrList.getJSONObject(position).optString("area"));
                subrec.setText("SubArea: "+jArrList.getJSONObject(position).optString("subarea"));
                namerec.setText(jArrList.getJSONObject(position).optString("customername"));
                socrec.setText("Society: "+jArrList.getJSONObject(position).optString("society"));

            } catch (JSONException e) {
                // Only a position out of range ends here; a missing key shows as an empty field,
                // so no field keeps the recycled row's text.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Opens RechargeFragment with the three extras its onCreate reads unchecked. Reads
         * jArrList at click time, so the position indexes whichever list, full or filtered, is
         * current. A row missing any of the three keys opens nothing and logs the error.
         */
        private void callDetail(int position) {


            try {

                Log.d("position","positionhere "+position);

                Intent intent = new Intent(getActivity(), RechargeFragment.class);
                intent.putExtra("customer_id",jArrList.getJSONObject(position).getString("customer_id") );
                intent.putExtra("customername",jArrList.getJSONObject(position).getString("customername") );
                intent.putExtra("canid",jArrList.getJSONObject(position).getString("canid") );


                startActivity(intent);



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
