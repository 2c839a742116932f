/*
 * Loads the account's debit (payment) entries from the server and shows them as a searchable list.
 * Each row also shows a basic amount worked out from the paid amount and the GST. On every resume,
 * the fragment checks the network and starts a background task that posts the stored lco id. On
 * success the task stores the results in jArr and points the displayed array jArrList at it. The
 * adapter reads only jArrList. onSearch replaces it with a filtered copy and onSearchClear points
 * it back at jArr. The hosting activity calls both as the search text changes, and each ends with
 * a redraw.
 */
package in.melvatec.atmakurcableprepaidapp.accounts;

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

public class DebitFragment extends Fragment implements AdapterView.OnItemClickListener {

    private NetworkConnection connection;
    private App app;

    private ImageLoader imageLoader;
    private boolean isSearch = false;
    private boolean reach = true;

    private DebitAdapter listAdapter;
    private String customerid;

    public boolean reching = true;
    int num = 1;

    /**
     * The adapter draws from jArrList, while jArr holds the full loaded list. Both start empty, so
     * no rows show until a load succeeds.
     */
    private JSONArray jArrList = new JSONArray();
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    private NotificationManager mNotificationManager;

    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    ListView listView;

    public static final String MyPREFERENCES = "MyPrefs";
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle bun) {
        super.onCreate(bun);

        connection = new NetworkConnection(getActivity());

        app = ((App) getActivity().getApplication());
        // Replaces the application-wide settings object with one built from this activity.
        // DebitTask reads the lco id from it.
        app.setAppSettings(new AppSettings(getActivity()));

        listAdapter = new DebitAdapter();

        imageLoader = new ImageLoader(getActivity());
        jArr = new JSONArray();
        connection = new NetworkConnection(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        try {
            // This fragment inflates recharge_new_listview and uses its dash_list view. A failure
            // while inflating is logged and the method returns null.
            view = inflater.inflate(R.layout.recharge_new_listview,
                    container, false);
            ListView dashList = (ListView) view
                    .findViewById(R.id.dash_list);

            // This adapter replaces the one created in onCreate. The list view holds this
            // instance, so the later notifyDataSetChanged calls reach the visible rows.
            listAdapter = new DebitAdapter();
            dashList.setAdapter(listAdapter);
            dashList.setOnItemClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen fetches the debit list again.
        if (prepareExecuteAsync()) {
            new DebitTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);
        }
    }

    /**
     * Returns true only when the network is connected. Otherwise it shows a toast, "temporarily
     * unavailable" while connecting or "offline" when there is no connection, and returns false so
     * the task is not started.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(getActivity(),
                    "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            ;
        } else {
            Toast.makeText(getActivity(), "You're offline",
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public void onSearch(String query) throws JSONException {

        JSONArray result = new JSONArray();

        try {

            // Filter the full list so that shortening the query widens the results again
            for (int i = 0; i < jArr.length(); i++) {
                try {

                    // A row is kept when any of seven fields contains the query, ignoring case.
                    // For example, "gold" matches a package "Gold Pack". Digits can match
                    // subscriber, amount or box ids alike.
                    if (jArr.getJSONObject(i).getString("subscriber").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("paiddate").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("gstamt").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("paidamount").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("package").toLowerCase().contains(query.toLowerCase()) ) {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        result.put(jArr.getJSONObject(i));
                    }

                } catch (JSONException e) {
                    // A row missing any of the seven keys throws here. The row is left out and the
                    // loop continues.
                    e.printStackTrace();
                }
            }
            isSearch = true;
            // Only the shown list is replaced; jArr keeps every row. Each new query is therefore
            // matched against the full data, not against the previous result.
            this.jArrList = result;
            this.listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSearchClear() {
        // The shown list becomes the very same array object as the full list, not a copy.
        this.jArrList = this.jArr;
        isSearch = false;
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    private void callDetail(int item) {
        try {

            Log.d("position", "positionhere " + item);
            Intent iDetail = new Intent(getActivity(),
                RechargeFragment.class);

            iDetail.putExtra("customer_id", this.jArrList
                    .getJSONObject(item).getString("customer_id"));
            iDetail.putExtra("customername", this.jArrList
                    .getJSONObject(item).getString("customername"));
            iDetail.putExtra("canid", this.jArrList
                    .getJSONObject(item).getString("canid"));
           startActivity(iDetail);

        } catch (JSONException e) {
        }
    }

    private class DebitTask extends AsyncTask<String, Void, Boolean> {

        private String error_msg = "Server error!";
        private String uDbn;

        /**
         * Built when the task is constructed in onResume, with the activity attached at that
         * moment.
         */
        private ProgressDialog mDialog = new ProgressDialog(getActivity());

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
                JSONObject jsonReq = new JSONObject();
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);

                getActivity().getSharedPreferences(
                        Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                // The request body holds just the lcoid field from the settings object.
                jsonReq.put("lcoid", app.getAppSettings()._lcoid);

                Log.e("Send:", jsonReq.toString());

                response = HttpClient.SendHttpPost(APIUrl.DebitList.getURL(), jsonReq);
                // results is kept only when key is 1. A missing array or key, or a null response,
                // returns false through the catch.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("results");

                // True only for a non-null response whose key is 1. By then jArr already holds the
                // new results.
                return response != null && response.getInt("key") == 1;
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Left while loading (rotated or closed): the dialog went with its activity.
            if (!isAdded()) return;
            mDialog.dismiss();
            if (success) {
                // Shows the fresh full list. Any filter from the search field is not re-applied
                // until the text changes again.
                jArrList = jArr;
                Log.d("prepaidneha","prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                // Each kind of failure gives this same toast: a key other than 1, a missing field,
                // or a null response.
                Toast.makeText(getContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class DebitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes from whatever jArrList currently points at. Swapping it and
            // notifying the adapter redraws the list.
            return jArrList.length();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            try {
                // Returns the row's JSONObject. If the lookup fails, it returns the position as an
                // Integer, so the return type is not fixed.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A missing key shows as an empty field and an amount that can't be read leaves the
            // basic amount empty, so a recycled row keeps nothing of the row it showed before.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.debit_screen_layout, parent, false);

            TextView nameText = (TextView) convertView.findViewById(R.id.debit_name);
            TextView dateText = (TextView) convertView.findViewById(R.id.debit_date);
            TextView basicText = (TextView) convertView.findViewById(R.id.debit_basic);
            TextView gstText = (TextView) convertView.findViewById(R.id.debit_gst);
            TextView totalText = (TextView) convertView.findViewById(R.id.debit_total);
            TextView stbText = (TextView) convertView.findViewById(R.id.debit_stb);
            TextView vcText = (TextView) convertView.findViewById(R.id.debit_vc);
            TextView packageText = (TextView) convertView.findViewById(R.id.debit_package);

            Log.d("position", "posiontag" + convertView);

            try {

                // The text fields use optString, so each one is filled even when other keys are
                // missing. Only the basic amount below depends on parsing.
                nameText.setText(jArrList.getJSONObject(position).optString("subscriber"));
                dateText.setText(jArrList.getJSONObject(position).optString("paiddate"));
                gstText.setText(jArrList.getJSONObject(position).optString("gstamt"));
                totalText.setText(jArrList.getJSONObject(position).optString("paidamount"));
                stbText.setText(jArrList.getJSONObject(position).optString("stb_id"));
                vcText.setText(jArrList.getJSONObject(position).optString("vc_id"));
                packageText.setText(jArrList.getJSONObject(position).optString("package"));

                // Basic amount is the paid amount without GST
                float paidAmount = Float.valueOf(jArrList.getJSONObject(position).getString("paidamount"));
                float gstAmount = Float.valueOf(jArrList.getJSONObject(position).getString("gstamt"));

                // For example, paidamount "118" and gstamt "18" give 100.0, which is shown as
                // "100.0" because String.valueOf keeps one decimal for whole floats. A GST larger
                // than the paid amount gives a negative value.
                float basicAmount = paidAmount - gstAmount;

                // The basic amount is set last because it depends on both parsed values. If either
                // lookup or parse fails, this field is left empty.
                basicText.setText(String.valueOf(basicAmount));

            } catch (JSONException | NumberFormatException e) {
                // Clears only the basic amount. The fields filled before the failure keep their
                // values for this row.
                basicText.setText("");
                e.printStackTrace();
            }

            return convertView;
        }


    }


}
