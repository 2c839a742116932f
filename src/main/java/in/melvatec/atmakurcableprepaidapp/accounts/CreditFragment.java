/*
 * Loads the account's credit entries from the server and shows them as a list that can be filtered
 * by text. On each resume, the fragment checks the network and starts a background task that posts
 * the stored lco id. The task keeps the returned results array as the full list. The adapter
 * always reads a second reference, jArrList, which points either at the full list or at a filtered
 * copy. onSearch and onSearchClear switch that reference and notify the adapter. The hosting
 * activity calls them as the search text changes.
 */
package in.melvatec.atmakurcableprepaidapp.accounts;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class CreditFragment extends Fragment implements AdapterView.OnItemClickListener {

    private NetworkConnection connection;
    private App app;

    private ImageLoader imageLoader;
    private boolean isSearch = false;
    private boolean reach = true;

    private CreditAdapter listAdapter;
    private String customerid;

    public boolean reching = true;
    int num = 1;

    /**
     * jArrList is the array the adapter draws from; jArr holds the full loaded list. Both start
     * empty, so the list shows no rows until a load succeeds.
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
        // Replaces the application-wide settings object with a new one built from this activity.
        // The task later reads the lco id from that object.
        app.setAppSettings(new AppSettings(getActivity()));

        listAdapter = new CreditAdapter();

        imageLoader = new ImageLoader(getActivity());
        jArr = new JSONArray();
        connection = new NetworkConnection(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        try {
            // If inflating or finding the list fails, the exception is logged and null is returned
            // as the view.
            view = inflater.inflate(R.layout.credit_listview_layout,
                    container, false);
            ListView dashList = (ListView) view
                    .findViewById(R.id.task_list);

            // This new adapter replaces the one made in onCreate. It is the instance the list view
            // holds, so later notifyDataSetChanged calls reach the visible list.
            listAdapter = new CreditAdapter();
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

        // Runs on every resume, so returning to the screen reloads the list from the server.
        if (prepareExecuteAsync()) {
            new CreditTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);
        }
    }

    /**
     * Returns true only when the network is connected. Otherwise it shows a toast that tells
     * "connecting" apart from fully offline, and returns false so no request starts.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(getActivity(),
                    "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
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

                    // Matching is a case-insensitive substring test on four fields. For example,
                    // the query "12" keeps a row whose total is "1200". A row matches if any one
                    // of the fields contains the query.
                    if (jArr.getJSONObject(i).getString("addedon").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("total").toLowerCase().contains(query.toLowerCase())
                            ||jArr.getJSONObject(i).getString("credit_amt").toLowerCase().contains(query.toLowerCase())
                            || jArr.getJSONObject(i).getString("balance").toLowerCase().contains(query.toLowerCase())) {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        result.put(jArr.getJSONObject(i));
                    }

                } catch (JSONException e) {
                    // A row that lacks any of the four keys throws here. That row is skipped and
                    // the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
            isSearch = true;
            // Only the shown list changes; jArr stays whole. A later, shorter query therefore
            // searches the full data again. With nothing loaded yet, the result is empty.
            this.jArrList = result;
            this.listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSearchClear() {
        // Points the shown list at the same array object as the full list, not at a copy.
        this.jArrList = this.jArr;
        isSearch = false;
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }




    private class CreditTask extends AsyncTask<String, Void, Boolean> {

        private String error_msg = "Server error!";
        private String uDbn;

        /**
         * The dialog is built when the task is constructed in onResume, using the activity the
         * fragment is attached to at that moment.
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

                // The request body carries one field, lcoid, taken from the settings object set in
                // onCreate.
                jsonReq.put("lcoid", app.getAppSettings()._lcoid);

                Log.e("Send:", jsonReq.toString());

                response = HttpClient.SendHttpPost(APIUrl.CrdeitList.getURL(), jsonReq);
                // The results array is kept only when key is 1. A response without results or key,
                // or a null response, ends in the catch and returns false.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("results");

                // Success needs a non-null response with key equal to 1. In that case jArr has
                // already been replaced by the new results.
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
                // Shows the new full list. A filter that was active before the reload is dropped
                // until the search text changes again.
                jArrList = jArr;
                Log.d("prepaidneha","prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                // Every false result shows this same toast: a key other than 1, a missing field,
                // or a null response.
                Toast.makeText(getContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class CreditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows whichever array jArrList points at. Swapping the reference and
            // notifying the adapter is enough to redraw.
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
                // Integer instead, so callers cannot rely on the type.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A missing key shows as an empty field, so no field keeps the text
            // of the row this view showed before.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.credit_screen_layout, parent, false);

            TextView dateText = (TextView) convertView.findViewById(R.id.credit_date);
            TextView totalText = (TextView) convertView.findViewById(R.id.credit_total);
            TextView creditText = (TextView) convertView.findViewById(R.id.credit_credit);
            TextView balanceText = (TextView) convertView.findViewById(R.id.credit_prevbal);

            LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.linera_swasticom_layout);

            Log.d("position", "posiontag" + convertView);

            try {

                dateText.setText(jArrList.getJSONObject(position).optString("addedon"));
                totalText.setText(jArrList.getJSONObject(position).optString("total"));
                creditText.setText(jArrList.getJSONObject(position).optString("credit_amt"));
                balanceText.setText(jArrList.getJSONObject(position).optString("balance"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Even positions (0, 2, …) get the first colour and odd positions the second. Both
            // branches set a colour, so a recycled view never keeps the previous row's background.
            if(position % 2 == 0) { // alternate row background colours
                linear.setBackgroundColor(Color.parseColor("#D3D3D3"));
            } else {
                linear.setBackgroundColor(Color.parseColor("#ffffff"));
            }


            return convertView;
        }


    }


}
