/*
 * Fetches a list of in-stock set-top box records from a server and shows each record's VC id and
 * STB id in a list, with a case-insensitive filter over those two ids. Each time the fragment
 * resumes it checks connectivity and starts InstockStbStockTask. That task posts the LCO id on a
 * worker thread and, on success, stores the returned array in jArr. onPostExecute then points
 * jArrList at jArr and refreshes the adapter. The adapter reads only jArrList, so jArr holds the
 * full server list while jArrList holds what is on screen, either the full list or a filtered copy
 * from onSearch.
 */
package in.melvatec.atmakurcableprepaidapp.stbskock;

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

/**
 * It is registered as the list's click listener in onCreateView, so taps on rows arrive in
 * onItemClick.
 */
public class InStockStbStockFragment extends Fragment implements AdapterView.OnItemClickListener {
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
     * jArrList is the array the adapter draws from; it either is the same object as jArr or is a
     * filtered copy built by onSearch.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * jArr holds the last successful server list and is the source every search filters from.
     */
    private JSONArray jArr = new JSONArray();
    /**
     * The background task writes this and then reads it back within doInBackground.
     */
    private JSONObject response = new JSONObject();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    private InstockAdapter listAdapter;
    private NotificationManager mNotificationManager;

    private String customerid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connection = new NetworkConnection(getActivity());
        app = (App) getActivity().getApplication();
        // A new AppSettings is installed on the App on every creation; the task and onResume later
        // read _lcoid, __uAgentId and __uDbn from it.
        app.setAppSettings(new AppSettings(getActivity()));
        listAdapter = new InstockAdapter();

        imageLoader = new ImageLoader(getActivity());
        jArr = new JSONArray();

        connection = new NetworkConnection(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = null;
        try {

            // If inflation throws, the stack trace is printed and null is returned; a failure
            // after inflation still returns the inflated view.
            rootView = inflater.inflate(R.layout.recharge_new_listview, container, false);
            ListView list = (ListView) rootView.findViewById(R.id.dash_list);
            // This adapter replaces the one made in onCreate, so the list and every later
            // notifyDataSetChanged call use the same instance.
            listAdapter = new InstockAdapter();
            list.setAdapter(listAdapter);

            list.setOnItemClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch runs on every resume, so coming back to this screen reloads the list from the
        // server.
        if (prepareExecuteAsync()) {
            new InstockStbStockTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);
        }

    }


    /**
     * Returns true only when a connection is up. Otherwise it shows one of two toasts: one while a
     * connection is still being set up, and "You're offline" when there is none.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        }

        if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(getActivity(), "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "You're offline", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Filtering starts from the full list jArr, so deleting characters widens the result again.
     */
    public void onSearch(final String query) throws JSONException {


        // Example: the query "ab1" keeps a row with vc_id "XAB123" whatever its stb_id. Because ||
        // stops at the first match, such a row is kept even if it has no stb_id.
        JSONArray filtered_jarray = new JSONArray();
        try {
            for (int i = 0; i < jArr.length(); i++) {

                try {
                    // Matching is a case-insensitive substring test on the VC and STB ids. A row
                    // that lacks one checked before any match throws here and is left out.
                    if (jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase())) {
                        Log.e("Search:", "Query: " + query + "\nJsonObject: " + jArr.getJSONObject(i).toString());

                        filtered_jarray.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isSearch = true;
            // The adapter now reads the filtered copy, and jArr is left untouched for the next
            // query.
            jArrList = filtered_jarray;
            listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Restores the full list by sharing the jArr object itself, not a copy, and redraws.
     */
    public void onSearchClear() {
        jArrList = jArr;
        isSearch = false;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The position indexes jArrList, so during a search it refers to the filtered row. If any of
     * the three fields is missing, the JSONException is swallowed and nothing starts.
     */
    private void callDetail(int position) {

        try {
            Log.d("position", "positionhere " + position);

            final Intent intent = new Intent(getActivity(), RechargeFragment.class);

            intent.putExtra("customer_id", jArrList.getJSONObject(position).getString("customer_id"));
            intent.putExtra("customername", jArrList.getJSONObject(position).getString("customername"));
            intent.putExtra("canid", jArrList.getJSONObject(position).getString("canid"));
            startActivity(intent);

        } catch (JSONException ex) {

        }


    }

    /**
     * Posts the request on a worker thread. The result flag tells onPostExecute whether to show
     * the new list or a toast.
     */
    private class InstockStbStockTask extends AsyncTask<String, Void, Boolean> {
        private String error_msg = "Server error!";
        private String uDbn;
        /**
         * The dialog is built when the task object is constructed, which in onResume is on the
         * main thread with the fragment attached.
         */
        private ProgressDialog mDialog = new ProgressDialog(getActivity());


        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            // Not cancelable, so the spinner stays up until onPostExecute or the error path
            // dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                final JSONObject jData = new JSONObject();

                // The same LCO id is sent under "lcoid" here and under "lcoId" below, with status
                // "1".
                jData.put("lcoid", app.getAppSettings()._lcoid);
                jData.put("status", "1");
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                getActivity().getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                jData.put("lcoId", app.getAppSettings()._lcoid);
                Log.e("Send:", jData.toString());

                // A blocking POST; it runs here because doInBackground is off the main thread.
                response = HttpClient.SendHttpPost(APIUrl.instockSTB.getURL(), jData);

                // jArr is replaced only when "key" is 1. A null response or a missing "data" ends
                // in the catch below and returns false.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("data");


                // True only for a non-null response whose "key" is 1, the same condition under
                // which jArr was just replaced.
                boolean success = response != null && response.getInt("key") == 1;
                Log.d("paidpaid", "paidpaid");
                return success;
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Left while loading (rotated or closed): the dialog went with its activity.
            if (!isAdded()) return;
            mDialog.dismiss();
            if (result) {

                // Showing the fresh full list also drops any filter that was active before the
                // reload.
                jArrList = jArr;

                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();
            } else {
                // Every failure lands here, including a reply whose "key" is not 1 and a parse
                // error, and all of them show the same offline message.
                Toast.makeText(getContext(), "You're offline", Toast.LENGTH_SHORT).show();
            }

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Views over jArrList. Swapping that array and calling notifyDataSetChanged is how both search
     * and reload change what is shown.
     */
    private class InstockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty array, the state before the first successful load, shows an empty list.
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // Returns the row's JSONObject, or the Integer position if the index is out of
                // range.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row view is reused as is, and only its two text fields are overwritten
            // below.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.stbstock_instock_screeen, parent, false);

            }


            TextView vcview = (TextView) view.findViewById(R.id.stbstock_instock_vc);
            TextView stbview = (TextView) view.findViewById(R.id.stbstock_instock_stb);

            Log.d("position", "posiontag" + view);
            try {

                // If vc_id is missing, neither field is set, so a recycled view keeps the text of
                // the row it showed before.
                vcview.setText(jArrList.getJSONObject(position).getString("vc_id"));
                stbview.setText(jArrList.getJSONObject(position).getString("stb_id"));

            } catch (JSONException ex) {
                ex.printStackTrace();
            }


            return view;
        }
    }

}
