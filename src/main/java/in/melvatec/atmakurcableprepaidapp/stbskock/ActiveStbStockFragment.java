/*
 * Fetches and lists the operator's set-top boxes sent with status "1", with a searchable filter.
 * Each time the fragment resumes on a live connection, ActivesStbStockTask posts the stored lcoid
 * to the ActiveSTB URL behind a blocking progress dialog. A reply whose key is 1 fills jArr with
 * its data array, and onPostExecute points jArrList at it and refreshes the adapter. The adapter
 * draws one row per element with the VC id, STB id, canid and customer name. onSearch and
 * onSearchClear, called from outside, switch jArrList between a filtered copy and the full jArr
 * without a new request.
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

public class ActiveStbStockFragment extends Fragment implements AdapterView.OnItemClickListener {
    private App app;
    private NetworkConnection connection;
    private NotificationManager mNotificationManager;
    private String customerid;
    private ImageLoader imageLoader;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor editor;
    private boolean isSearch = false;
    private boolean reach = true;
    public boolean reching = true;
    int num = 1;

    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();

    /**
     * onCreateView replaces this with the instance attached to the ListView, so later
     * notifyDataSetChanged calls through this field reach the adapter actually on screen.
     */
    private ActiveStbStockFragmentAdapter listAdapter;
    /**
     * Rows the adapter shows: either the same object as jArr or a filtered copy from onSearch. It
     * starts empty, so the list has zero rows until a load succeeds.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * Full list from the last reply whose key was 1; a failed load leaves the earlier contents in
     * place.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();

    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.connection = new NetworkConnection(this.getActivity());
        this.app = (App) this.getActivity().getApplication();
        // Replaces the app-wide settings each time the fragment is created; the task later reads
        // _lcoid from them.
        this.app.setAppSettings(new AppSettings(this.getActivity()));
        this.listAdapter = new ActiveStbStockFragmentAdapter();
        this.imageLoader = new ImageLoader(getActivity());
        this.jArr = new JSONArray();
        connection = new NetworkConnection(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.recharge_new_listview, container, false);

            // If inflation or the lookup throws, the exception is only printed and the method
            // returns whatever view it has, possibly null.
            ListView dashList = (ListView) view.findViewById(R.id.dash_list);
            listAdapter = new ActiveStbStockFragmentAdapter();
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
        // Runs on every resume, so coming back to this screen refetches the list; offline, the
        // rows already loaded stay visible.
        if(prepareExecuteAsync()) {
            new ActivesStbStockTask().execute(this.app.getAppSettings().__uAgentId, this.app.getAppSettings().__uDbn);
        }
    }
    /**
     * Returns true only for a live connection; otherwise it shows one of two toasts, depending on
     * whether a connection is still being set up, and returns false so no request starts.
     */
    private boolean prepareExecuteAsync() {
        if (connection.isNetworkConnected()) {
            return true;
        } else {
            if (connection.isNetworkConnectingOrConnected())
                Toast.makeText(getActivity(), "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getActivity(),"You're offline", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Case-insensitive substring match over the VC id, STB id, canid and name. It filters the full
     * list jArr, so deleting characters widens the result again; onSearchClear restores jArr.
     * Example: query "12" keeps a row whose canid is "A123".
     */
    public void onSearch(String query)throws JSONException {

        JSONArray jsonArray= new JSONArray();

        try {
            for (int i = 0; i < this.jArr.length(); i++) {
                try {

                    // Both sides are lowercased. The || chain short-circuits, so later fields are
                    // read only when earlier ones miss; a missing key throws into the inner catch,
                    // which drops that row and moves on.
                    if (this.jArr.getJSONObject(i).getString("vc_id").toLowerCase().contains(query.toLowerCase()) ||
                            this.jArr.getJSONObject(i).getString("stb_id").toLowerCase().contains(query.toLowerCase()) ||
                            this.jArr.getJSONObject(i).getString("canid").toLowerCase().contains(query.toLowerCase()) ||
                            this.jArr.getJSONObject(i).getString("cname").toLowerCase().contains(query.toLowerCase())) {
                        Log.e("Search:","Query: "+query+"\nJsonObject: "+this.jArr.getJSONObject(i).toString());
                        jsonArray.put(this.jArr.getJSONObject(i));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

                this.isSearch = true;
                this.jArrList = jsonArray;
                this.listAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onSearchClear() {
        // Restores the very jArr object, not a copy; if no load has succeeded yet this is the
        // initial empty array.
        this.jArrList = this.jArr;
        this.isSearch = false;
        this.listAdapter.notifyDataSetChanged();
    }
    /**
     * Every method reads the jArrList field at call time, so assigning a new array and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private class ActiveStbStockFragmentAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws JSONException for an index outside the array; the position
                // itself is then returned as the item.
                return jArrList.get(position);

            } catch (JSONException e) {
                e.printStackTrace();
                return position;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so only the position identifies a row in click callbacks.
            return 0;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            View view = convertview;
            // A row layout is inflated only when the ListView has none to recycle; the four texts
            // below are then set on whichever view is used.
            if (view == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.stbstoc_active_screen, parent, false);
            }

            TextView active_stbstock_name=(TextView)view.findViewById(R.id.active_stbstock_name);
            TextView active_stbstock_stb=(TextView)view.findViewById(R.id.active_stbstock_stb);
            TextView active_stbstock_vc=(TextView)view.findViewById(R.id.active_stbstock_vc);
            TextView active_stbstock_date=(TextView)view.findViewById(R.id.active_stbstock_date);

            Log.d("position","posiontag"+view);

            try
            {

                // Each getString throws if its key is missing; the catch then leaves that text and
                // the ones after it unchanged.
                active_stbstock_vc.setText(jArrList.getJSONObject(position).getString("vc_id"));
                active_stbstock_stb.setText(jArrList.getJSONObject(position).getString("stb_id"));
                active_stbstock_date.setText(jArrList.getJSONObject(position).getString("canid"));
                active_stbstock_name.setText(jArrList.getJSONObject(position).getString("cname"));


            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Builds an intent for RechargeFragment carrying the row's customer_id, customername and
     * canid; a missing key is swallowed and nothing starts.
     */
    private void callDetail(int position) {
        try {
            Log.d("position","positionhere "+position);
            Intent intent = new Intent(getActivity(), RechargeFragment.class);

            intent.putExtra("customer_id", this.jArrList.getJSONObject(position).getString("customer_id"));
            intent.putExtra("customername",this.jArrList.getJSONObject(position).getString("customername"));
            intent.putExtra("canid",this.jArrList.getJSONObject(position).getString("canid"));
            startActivity(intent);
        } catch (JSONException e) {

        }

    }
    private class ActivesStbStockTask extends AsyncTask<String, Void, Boolean>
    {
        private String error_msg = "Server error!", uDbn;
        private ProgressDialog mDialog;
        private ActivesStbStockTask()
        {
            // The dialog is built from getActivity() in the constructor, so the task must be
            // created while the fragment is attached, as it is in onResume.
            mDialog = new ProgressDialog(getActivity());

        }
        @Override
        protected void onPreExecute()
        {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            // Not cancelable, so the back key cannot close it and the screen stays blocked until
            // it is dismissed.
            mDialog.setCancelable(false);
            mDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params)
        {
            try {

                JSONObject obj = new JSONObject();

                // The request body holds just lcoid and status; status is "1" here and "0" in the
                // deactive list.
                obj.put("lcoid", app.getAppSettings()._lcoid);
                obj.put("status", "1");
                Log.d("LCO_IDREC",app.getAppSettings()._lcoid);
                getActivity().getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);
                Log.e("Send:", obj.toString());
                // Blocking POST on the background thread. jArr changes only when key equals 1; a
                // missing key or data field throws JSONException, a null response
                // NullPointerException, and both end in false.
                response = HttpClient.SendHttpPost(APIUrl.ActiveSTB.getURL(), obj);
                if (response.getInt("key") == 1) jArr=response.getJSONArray("data");

                boolean success = false;
                if (response != null) {

                    success = response.getInt("key") == 1;
                    Log.d("activestock", "activestock1234" + response);
                }

                return success;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mDialog.dismiss();
            return false;

        }
        @Override
        protected void onPostExecute(Boolean isSuccess)
        {
            // Left while loading (rotated or closed): the dialog went with its activity.
            if (!isAdded()) return;
            mDialog.dismiss();
            if (isSuccess)
            {
                // Shows the full unfiltered list, replacing any filter left by onSearch.
                jArrList = jArr;

                Log.d("prepaidneha", "prepaidneha");
                listAdapter.notifyDataSetChanged();


            }
            else
            {
                   // Every false result lands here, including a reply whose key is not 1 and a
                   // JSON error, so this one toast covers server refusals too.
                   Toast.makeText(getContext(), "You're offline",Toast.LENGTH_SHORT).show();
            }

        }
    }

}
