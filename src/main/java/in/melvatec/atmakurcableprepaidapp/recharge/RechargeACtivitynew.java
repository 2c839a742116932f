/*
 * Shows a list of recharge entries that starts from what RechargeModel holds under
 * Constant.RECHARGE_KEY, and refreshes it from the server on every resume. onResume checks the
 * network, then RechargeTask posts the stored LCO id and keeps the "result" array in the shared
 * field jArr. Back on the UI thread, getRechargeList turns that array into RechargeVO objects.
 * Those objects are stored back into RechargeModel, persisted, and copied into the ArrayAdapter
 * that binds them to rows. When the check or the request fails, a toast is shown and the rows
 * already on screen stay as they are.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.melvatec.atmakurcableprepaidapp.R;
import in.melvatec.atmakurcableprepaidapp.api.APIUrl;
import in.melvatec.atmakurcableprepaidapp.app.App;
import in.melvatec.atmakurcableprepaidapp.app.AppSettings;
import in.melvatec.atmakurcableprepaidapp.app.Constant;
import in.melvatec.atmakurcableprepaidapp.app.Constants;
import in.melvatec.atmakurcableprepaidapp.network.HttpClient;
import in.melvatec.atmakurcableprepaidapp.network.NetworkConnection;
import in.melvatec.atmakurcableprepaidapp.recharge.model.RechargeModel;
import in.melvatec.atmakurcableprepaidapp.recharge.model.RechargeVO;
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeACtivitynew extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private LinearLayout tvlogout;
    public App app;
    AppSettings appSettings;
    List<RechargeVO> mItems;
    ListView listView;
    private LinearLayout tvrecharge,tvaddstb;
    private LinearLayout tvcredit,tvdebit,tvcancel;
    private NetworkConnection connection;
    private NotificationManager mNotificationManager;
    ImageLoader imageLoader;

    ArrayList<HashMap<String, String>> dashboard_list = new ArrayList<HashMap<String, String>>();
    /**
     * Only ever takes jArr's value, in onPostExecute, and only after a fetch that produced a
     * non-null result.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread;
     * AsyncTask runs the two in that order, so the read sees the new array.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    private RechargeAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_new_listview);

        listView = (ListView) findViewById(R.id.dash_list);
        listView.setOnItemClickListener(this);

        app = (App) getApplication();

        app.setAppSettings(new AppSettings(this));
        // This is the same key onPostExecute later stores and persists fetched entries under, so
        // whatever RechargeModel already holds there is shown until the fetch completes.
        List<RechargeVO> newsList = RechargeModel.getInstance().getNewsList(Constant.RECHARGE_KEY);

        listAdapter = new RechargeAdapter(this, newsList);
        listView.setAdapter(listAdapter);

        imageLoader = new ImageLoader(this);

        connection = new NetworkConnection(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first start, so the list is refetched
        // each time; with no connection nothing is requested and the adapter keeps its rows.
        if (prepareExecuteAsync()) {
            new RechargeTask().execute(new String[] { this.app.getAppSettings().__uAgentId, app
                    .getAppSettings().__uDbn });
        }
    }

    /**
     * Returns true only when isNetworkConnected reports a connection. Otherwise it picks one of
     * two toasts by isNetworkConnectingOrConnected and returns false, so the caller skips the
     * request.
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

    /**
     * Fetches the list off the UI thread while a spinner covers the screen. The string result is
     * null on failure and holds the array's text on success.
     */
    public class RechargeTask extends AsyncTask<String, String, String> {

        private String uDbn, error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeACtivitynew.this);
        private JSONObject response;
        HashMap<String,String> map;



        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Please wait...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(true);
            // The spinner is not cancelable, so the screen stays blocked until onPostExecute
            // dismisses it.
            mDialog.setCancelable(false);

            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {


            String res = null;
            try {
                JSONObject json = new JSONObject();


                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);


                getApplicationContext().
                        getSharedPreferences(Constants.APP_SETTINGS_KEY.APP_SETTINGS.name(), Context.MODE_PRIVATE);

                // The request body carries a single field, lcoId, read from the app settings.
                json.put("lcoId", app.getAppSettings()._lcoid);
                Log.e("Send:", json.toString());

                // A body with no "result" array makes getJSONArray below throw JSONException. A
                // null response makes it throw NullPointerException. The catch handles both the
                // same way.
                response = HttpClient.SendHttpPost(APIUrl.RechargeList.getURL(), json);
                Log.d("nehahere", "neha"+ response);


                jArr = response.getJSONArray("result");

                // res is set only after jArr is assigned, so a non-null result means jArr holds
                // the new array.
                res = jArr.toString();

                Log.d("nehahere1", "neha1"+ String.valueOf(jArr));



            } catch (JSONException | NullPointerException e){
                // On failure res stays null, and onPostExecute keeps the list shown and stored.
                e.printStackTrace();

                mDialog.dismiss();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the null check, so the spinner closes on both the failure and the
            // success path.
            mDialog.dismiss();
            if (result == null) {
                Toast.makeText(RechargeACtivitynew.this, "You're offline", Toast.LENGTH_SHORT).show();
                return;
            }

            // The result string only tells success; the shared field jArr carries the data over
            // from doInBackground.
            jArrList = jArr;
            List<RechargeVO> lst = getRechargeList(jArrList);

            Log.d("listnehadas", "lst" + lst);
            // Stores the parsed list under the key onCreate reads, then persistData saves it, so a
            // later onCreate can start the adapter from it.
            RechargeModel.getInstance().setNewsList(Constant.RECHARGE_KEY, lst);

            Log.d("listnehada2", "lst" + lst);
            RechargeModel.getInstance().persistData();

            // Clearing before the adds replaces the rows instead of appending to them; an empty
            // lst leaves the list empty.
            listAdapter.clear();
            for (RechargeVO rechargeVO : lst) {
                Log.d("listnehadas3", "lst" + lst);
                Log.d("listneha1", "lst" + rechargeVO);

                listAdapter.add(rechargeVO);

            }

            listAdapter.notifyDataSetChanged();

        }
    }

    // Parses the recharge list returned by the server
    public ArrayList<RechargeVO> getRechargeList(JSONArray jArrList) {
        // A null array gives an empty list. Each element must be an object with canid, area, city,
        // building and mobileno keys. getString throws when one is missing, and that element is
        // skipped while the loop goes on. For example, three elements where the second lacks
        // "city" yield a list of two.
        ArrayList<RechargeVO> arrayList = new ArrayList<>();
        if (jArrList != null) {
            for (int i = 0; i < jArrList.length(); i++) {
                try {
                    JSONObject jobj = jArrList.getJSONObject(i);
                    RechargeVO recharge = new RechargeVO();
                    recharge.setCanid(jobj.getString("canid"));
                    recharge.setArea(jobj.getString("area"));
                    recharge.setCity(jobj.getString("city"));
                    recharge.setBuilding(jobj.getString("building"));
                    recharge.setMobile(jobj.getString("mobileno"));


                    // Reached only when all five reads succeed, so a partly filled RechargeVO is
                    // never added.
                    arrayList.add(recharge);

                    Log.d("listnehadas", "lst" + arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // Binds recharge entries to list rows
    public class RechargeAdapter extends ArrayAdapter<RechargeVO> {

        private ViewHolder viewHolder;

        public RechargeAdapter(final Context context, final List<RechargeVO> objects) {
            // ArrayAdapter keeps the given list as its backing list, so the clear and add calls in
            // onPostExecute change that same list.
            super(context, R.layout.recharge_new_screen_, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public RechargeVO getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated and its four TextViews are looked up once and kept in the
            // view's tag. A recycled row gets them back from the tag, which skips the lookups.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.recharge_new_screen_, parent, false);
                // The field holds only the holder for the row bound in this call; each call
                // overwrites it.
                viewHolder = new ViewHolder();
                viewHolder.phone=(TextView)view.findViewById(R.id.rec_new_phone);
                viewHolder.building=(TextView)view.findViewById(R.id.rec_new_building);
                viewHolder.city=(TextView) view.findViewById(R.id.rec_new_city);
                viewHolder.canid=(TextView)view.findViewById(R.id.rec_new_canid);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Each bind sets all four fields again, so a recycled row shows nothing of the entry
            // it held before.
            final RechargeVO rechargeVO = getItem(position);
            viewHolder.building.setText(rechargeVO.getBuilding());
            viewHolder.city.setText(rechargeVO.getCity());
            viewHolder.canid.setText(rechargeVO.getCanid());
            viewHolder.phone.setText(rechargeVO.getMobile());


            return view;
        }


        class ViewHolder {

            LinearLayout tvlogout, tvemployee, tvagent, tvcollection, tvprepaid;

            TextView canid, city, building, phone, area, subarea, name, society;

            ImageView icon;
        }
    }

}
