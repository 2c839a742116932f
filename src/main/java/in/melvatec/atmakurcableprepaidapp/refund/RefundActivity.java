/*
 * Shows a searchable list of refund records fetched from the server. On each resume, if the
 * network is up, RefundTask posts the lco id from app settings to the Refund endpoint on a worker
 * thread and stores the returned results array in jArr; onPostExecute then points jArrList at it
 * and refreshes the list. RefundAdapter always reads jArrList, so searching works by swapping that
 * reference: onSearch builds a filtered array from jArr, and clearing the query points jArrList
 * back at jArr. jArr is written on the worker thread and read on the UI thread.
 */
package in.melvatec.atmakurcableprepaidapp.refund;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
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
import in.melvatec.atmakurcableprepaidapp.network.HttpClient;
import in.melvatec.atmakurcableprepaidapp.network.NetworkConnection;
import in.melvatec.atmakurcableprepaidapp.utility.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends AppCompatActivity implements  AdapterView.OnItemClickListener
{
    SharedPreferences sharedPrefs;
    ListView listView;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String amount = "totalKey";
    public static final String date = "dateKey";
    /**
     * True while jArrList holds a filtered array built by onSearch, false after onSearchClear.
     */
    private boolean isSearch = false;
    private boolean reach = true;
    public boolean reching = true;
    private App app;
    private String customerid;
    private NetworkConnection connection;
    private ImageLoader imageLoader;
    private RefundAdapter listAdapter;
    private NotificationManager mNotificationManager;
    int num = 1;
    /**
     * Array the adapter renders: either the same object as jArr or a filtered array from onSearch.
     * It starts empty, so the list has no rows before the first reply.
     */
    private JSONArray jArrList = new JSONArray();
    /**
     * Full list from the last reply whose key was 1; search always filters from this array.
     */
    private JSONArray jArr = new JSONArray();
    private JSONObject response = new JSONObject();
    private JSONObject response1 = new JSONObject();
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_refund);
        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // Installs a new AppSettings on the App instance before onResume reads the agent id, dbn
        // and _lcoid from it.
        app.setAppSettings(new AppSettings(this));
        listAdapter = new RefundAdapter();
        imageLoader = new ImageLoader(this);
        jArr = new JSONArray();

        // The adapter is attached before any data arrives, so getCount reads the empty jArrList
        // and the list starts blank.
        ListView listView = (ListView) findViewById(R.id.task_list);
        listAdapter = new RefundAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView)findViewById(R.id.search_icon);
        searchView.setVisibility(View.VISIBLE);
        // Binds the widget to this activity's searchable configuration through SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setIconifiedByDefault(false);

        searchView.setQueryHint("Search");

        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                Log.e("searchView", "onQueryTextSubmit "+s);
                // Returning false leaves submit to the default handling; filtering is done on
                // every text change instead.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("searchView", "onQueryTextChange newText: "+newText);
                try {
                    // Non-empty text filters the list, and emptying the box restores it. For
                    // example, deleting the last character of "ab" leaves "a" and filters again;
                    // deleting "a" then calls onSearchClear.
                    if (newText.length() > 0) {
                        onSearch(newText);
                    } else {
                        onSearchClear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the list again. The agent id
        // and dbn go in as task parameters, but the request body is built from _lcoid in settings.
        if (prepareExecuteAsync()) {
            new RefundTask().execute(
                    app.getAppSettings().__uAgentId,
                    app.getAppSettings().__uDbn);
        }
    }


    /**
     * Returns true only when connection reports a live network. Otherwise it shows one of two
     * toasts, one for a connection still coming up and one for none at all, and the fetch is
     * skipped.
     */
    private boolean prepareExecuteAsync()
    {
        if (connection.isNetworkConnected()) {
            return true;
        }
        if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "You're offline", Toast.LENGTH_SHORT).show();
        }
        return false;
    }



    /**
     * Keeps a row when the query appears, ignoring case, in any of sname, canid, credit_amt,
     * package, balance, addedon or addedtime. For example, query "OL" becomes "ol" and keeps a row
     * whose package is "Gold".
     */
    public void onSearch(String queryText) throws JSONException {
        JSONArray SearchArray = new JSONArray();
        try{
            // filter the full list, not the result of a previous search
            for(int i=0;i<jArr.length();i++){
                // The || chain stops at the first match. A row is dropped only when getString
                // throws for a key checked before a match; a missing key after a match is never
                // read.
                try {
                    if (jArr.getJSONObject(i).getString("sname").toLowerCase().contains(queryText.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("canid").toLowerCase().contains(queryText.toLowerCase())  ||
                            jArr.getJSONObject(i).getString("credit_amt").toLowerCase().contains(queryText.toLowerCase()) ||
                            jArr.getJSONObject(i).getString("package").toLowerCase().contains(queryText.toLowerCase())   ||
                            jArr.getJSONObject(i).getString("balance").toLowerCase().contains(queryText.toLowerCase())  ||
                            jArr.getJSONObject(i).getString("addedon").toLowerCase().contains(queryText.toLowerCase())  ||
                            jArr.getJSONObject(i).getString("addedtime").toLowerCase().contains(queryText.toLowerCase())) {
                        Log.e("Search:", "Query: " + queryText + "\nJsonObject: " + jArr.getJSONObject(i).toString());
                        SearchArray.put(jArr.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isSearch=true;
            // Assigning the new array rather than changing jArrList in place keeps jArr whole for
            // the next query.
            jArrList=SearchArray;
            listAdapter.notifyDataSetChanged();

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void onSearchClear(){
        // The adapter shows the same array object as jArr again, so a later fetch that replaces
        // jArr needs onPostExecute to reassign jArrList.
        jArrList=jArr;
        isSearch=false;
        listAdapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {

    }


    /**
     * Fetches the refund list on a worker thread while a spinner dialog covers the screen. The
     * dialog is built with the activity as context when the task object is created.
     */
    private class RefundTask extends AsyncTask<String, Void, Boolean> {

        private String error_msg = "Server error!";
        private String uDbn;
        private ProgressDialog mDialog = new ProgressDialog(RefundActivity.this);

        @Override
        protected void onPreExecute()
        {
            this.mDialog.setMessage("Please wait...");
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the spinner while the request is pending;
            // onPostExecute dismisses it on both result paths.
            this.mDialog.setCancelable(false);
            this.mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                JSONObject json = new JSONObject();
                json.put("lcoid",app.getAppSettings()._lcoid);
                Log.d("LCO_IDREC",app.getAppSettings()._lcoid);
                Log.e("Send:", json.toString());
                // Blocking POST whose body is {"lcoid": value}. A null response makes getInt throw
                // NullPointerException, which the catch below turns into false.
                response = HttpClient.SendHttpPost(APIUrl.Refund.getURL(), json);
                // jArr is replaced only when key is 1, so any other key keeps the previous list.
                if (response.getInt("key") == 1) jArr = response.getJSONArray("results");
                // The request succeeds, and the results are kept, only when the reply's "key"
                // equals 1; a reply without "results" or "key" throws JSONException and yields false.
                boolean success = response != null && response.getInt("key") == 1;
                Log.d("activestock", "activestock1234" + String.valueOf(response));
                return success;
            }
            catch (JSONException | NullPointerException e)
            {
                e.printStackTrace();
                mDialog.dismiss();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            mDialog.dismiss();
            if (result)
            {
                // Shows the full fetched list and replaces any filtered result that was on screen.
                jArrList = jArr;
                Log.d("prepaidtest", "prepaidtest");
                listAdapter.notifyDataSetChanged();
            } else
            {
                Toast.makeText(
                        RefundActivity.this, "You're offline",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Renders jArrList one row at a time. Every method reads the current jArrList, so a refresh
     * only needs a reference swap followed by notifyDataSetChanged.
     */
    private class RefundAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return jArrList.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws for an index outside the array, and the position itself is
                // then returned as the item.
                return jArrList.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return position;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers can tell rows apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent)
        {
            // Recycled rows skip inflation, but the seven TextViews are still looked up on every
            // call.
            if (vi == null)
            {
                vi = LayoutInflater.from(RefundActivity.this).inflate(R.layout.refund_screen_layout, parent, false);

            }
            TextView refundbalance = (TextView) vi.findViewById(R.id.refund_balance);
            TextView refundcan = (TextView) vi.findViewById(R.id.refund_canid);
            TextView refundname = (TextView) vi.findViewById(R.id.refund_name);
            TextView refundcredit = (TextView) vi.findViewById(R.id.refund_credit);
            TextView refunddate = (TextView) vi.findViewById(R.id.refund_date);
            TextView refundtime = (TextView) vi.findViewById(R.id.refund_time);
            TextView refundpack = (TextView) vi.findViewById(R.id.refund_package);

            Log.d("position", "posiontag" + vi);
            // Fields are set in order, so a missing key stops at that field. For example, a row
            // without "canid" gets its balance and name, while canid, credit, date, package and
            // time keep whatever a recycled row last showed.
            try {
                refundbalance.setText("Balance:  " + jArrList.getJSONObject(position).getString("balance"));
                refundname.setText( jArrList.getJSONObject(position).getString("sname"));
                refundcan.setText(jArrList.getJSONObject(position).getString("canid"));
                refundcredit.setText("Credit :  " + jArrList.getJSONObject(position).getString("credit_amt"));
                refunddate.setText("DateTime :  " + jArrList.getJSONObject(position).getString("addedon"));
                refundpack.setText("Package:  "+ jArrList.getJSONObject(position).getString("package"));
                refundtime.setText(jArrList.getJSONObject(position).getString("addedtime"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }
    }
}
