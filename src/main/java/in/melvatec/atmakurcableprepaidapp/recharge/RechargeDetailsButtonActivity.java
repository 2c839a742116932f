/*
 * Loads a customer's set-top box recharge details, lets the user pick a validity period, and
 * submits a recharge. onResume checks connectivity and starts RechargeButtonTask, which posts the
 * service, customer and pack ids and hands the reply to SetData to fill the labels and the
 * validity spinner. A validity selection made by the user runs ValidityTask, and ValData applies
 * its reply by replacing the pay cost and end date. The recharge button asks for confirmation and
 * then RechargeButtonRechargeTask posts the displayed values, choosing its result alert by the
 * reply's key. The tasks pass replies through activity fields that are written in the background
 * and read in onPostExecute on the main thread.
 */
package in.melvatec.atmakurcableprepaidapp.recharge;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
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

/**
 * Keeps the ids from the launching intent, the screen's views and the reply objects that its inner
 * AsyncTasks share with the activity's SetData and ValData methods.
 */
public class RechargeDetailsButtonActivity extends AppCompatActivity {

    /**
     * Index of the last validity the user picked. The recharge request sends the spinner item at
     * this index, so it stays 0, the first option, until a user selection sets it.
     */
    private int pos;
    /**
     * Set by onUserInteraction and never cleared in this class, so after the first touch every
     * later selection event on the spinner counts as user-driven.
     */
    private boolean userIsInteracting;
    String result;
    ListView listView;

    private NetworkConnection connection;
    private ImageLoader imageLoader;
    private App app;
    private String jsonResponseText;
    public static final String date = "dateKey";
    public static final String amount = "totalKey";
    private NotificationManager mNotificationManager;

    JSONArray jsonarray;
    ArrayList<String> CountryName;

    int num = 1;
    private JSONArray jArrList = new JSONArray();
    private JSONArray jArr = new JSONArray();
    /**
     * Reply holders assigned in doInBackground and read in onPostExecute: response carries the
     * details load, response1 the validity quote and also the deactivation reply, and
     * rechargeResponse the recharge result.
     */
    private JSONObject response = new JSONObject();
    private JSONObject response1 = new JSONObject();
    private JSONObject rechargeResponse = new JSONObject();

    private String responseStr = "";
    int check=0;
    ArrayList<HashMap<String, String>> collection_list = new ArrayList<HashMap<String, String>>();
    private TextView tvcanid,tvstb,tvname,tvvc,tvpackage,tvbasiccost,
            tvigst,tvrecharge,tvsgst,tvcgst,tvstartdate,tvenddate,tvpay,tvcancel,tvistval,tvstval,tvctxval,tvtaxvalue;
    private Spinner tvvalidity;
    private String customerId;
    private String pack_id;
    private String service_id;
    /**
     * End date exactly as first loaded by SetData, kept apart from tvenddate because the spinner
     * listener and ValData overwrite that label.
     */
    private String loadedEndDate;

    @SuppressWarnings("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_makerecharge_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        connection = new NetworkConnection(this);
        app = ((App) this.getApplication());
        // Settings are attached to the App before any task runs, because every task logs a value
        // from app.getAppSettings() and onResume reads two more from it.
        app.setAppSettings(new AppSettings(this));
        imageLoader = new ImageLoader(this);
        jArr =new JSONArray();
        CountryName = new ArrayList<String>();
        connection = new NetworkConnection(this);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // getExtras() is null when the intent carries no extras, and onCreate then throws here, so
        // the launching screen must always supply these three ids.
        customerId = getIntent().getExtras().getString("customer_id");
        service_id = getIntent().getExtras().getString("service_id");
        pack_id = getIntent().getExtras().getString("pack_id");

        tvcanid= (TextView) findViewById(R.id.rec_make_canid);
        tvname = (TextView) findViewById(R.id.rec_make_name);
        tvstb = (TextView) findViewById(R.id.rec_make_stb);
        tvvc = (TextView) findViewById(R.id.rec_make_vc);
        tvpackage = (TextView) findViewById(R.id.rec_make_package);
        tvbasiccost = (TextView) findViewById(R.id.rec_make_basiccost);
        tvigst=(TextView) findViewById(R.id.rec_make_igst);
        tvrecharge=(Button) findViewById(R.id.rec_make_rechargebutton);
        tvvalidity=(Spinner) findViewById(R.id.rec_make_validity);
        tvsgst=(TextView) findViewById(R.id.rec_make_sgst);
        tvcgst=(TextView) findViewById(R.id.rec_make_cgst);
        tvstartdate=(TextView) findViewById(R.id.rec_make_startdate);
        tvenddate=(TextView) findViewById(R.id.rec_make_enddate);
        tvpay=(TextView) findViewById(R.id.rec_make_pay);
        tvcancel=(TextView) findViewById(R.id.rec_make_cancel);
        tvistval=(TextView) findViewById(R.id.rec_make_itaxval);
        tvstval=(TextView) findViewById(R.id.rec_make_staxval);
        tvctxval=(TextView) findViewById(R.id.rec_make_ctaxval);

        // Only user-driven selections request a new validity quote
        tvvalidity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Sends the current cost, tax and date labels with the chosen item, so the labels must
            // already hold the loaded details for the quote to use real values.
            public void onItemSelected(AdapterView<?> parent, View arg1, int i,long id) {
                Log.d("validitydata", "validitydata12345");
                if (userIsInteracting) {
                    Log.d("VALIDITY_CHECK", "on validity click check" + parent.getAdapter().getItem(i).toString());
                    executeValidity(
                            tvbasiccost.getText().toString(),
                            tvvalidity.getAdapter().getItem(i).toString(),
                            tvcgst.getText().toString(),
                            tvsgst.getText().toString() ,
                            tvigst.getText().toString(),
                            tvstartdate.getText().toString(),
                            tvenddate.getText().toString());
                    // Remembering the index lets the confirm dialog later send the same validity
                    // item the user chose.
                    pos = i;
                    // Both labels are overwritten at once with fixed text plus the chosen item.
                    // ValData sets or clears them again when the quote task finishes.
                    tvenddate.setText("enddate"+ parent.getItemAtPosition(i).toString());
                    tvpay.setText("paycost"+ parent.getItemAtPosition(i).toString());

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        // A recharge always needs confirmation, and only the YES button starts the task.
        tvrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeDetailsButtonActivity.this);
                alertDialogBuilder.setTitle("Confirm STB Recharge...");
                alertDialogBuilder.setIcon(R.drawable.ic_receipt_black_24dp);
                alertDialogBuilder.setMessage("Are you sure you want recharge this STB?");
                        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Every value is read from the labels when YES is tapped, so the
                                // pay cost and end date are whatever the last quote or details
                                // load left there, and the validity is the spinner item at pos.
                                new RechargeButtonRechargeTask(
                                        tvcanid.getText().toString(),
                                        service_id,
                                        pack_id,
                                        tvpay.getText().toString(),
                                        String.valueOf(tvvalidity.getItemAtPosition(pos)),
                                        tvvc.getText().toString(),
                                        tvstb.getText().toString(),
                                        tvctxval.getText().toString(),
                                        tvstval.getText().toString(),
                                        tvistval.getText().toString(),
                                        tvstartdate.getText().toString(),
                                        tvenddate.getText().toString()
                                        ).execute();
                            }
                        });

                        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // NO only closes the dialog and sends nothing.
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();

            }
        });
      tvcancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
              // Cancel leaves the screen the same way the Back key does.
              onBackPressed();
          }
      });
       
    }
    /**
     * Runs for any touch or key event on the activity, so the first interaction makes the spinner
     * listener start requesting quotes.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prepareExecuteAsync()) {
            // Runs on every resume, not only after creation, so each return to the screen fetches
            // the details again and resets the labels and the spinner.
            new RechargeButtonTask().execute(app.getAppSettings().__uAgentId, app.getAppSettings().__uDbn);
        }
    }

    /**
     * Returns true only when a network is connected. Otherwise a toast tells apart a connection
     * that is still being set up from no connection at all, and the false result means no task
     * starts.
     */
    private boolean prepareExecuteAsync() {
        if (this.connection.isNetworkConnected())
            return true;
        if (this.connection.isNetworkConnectingOrConnected())
            Toast.makeText(this, "Connection temporarily unavailable", Toast.LENGTH_SHORT).show();
        else {
            Toast.makeText(this, "You're offline", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like Back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
    /**
     * Applies a quote reply. Both keys must be present: a reply such as {"paycost":"350"} sets
     * tvpay to 350, then getString("enddate") throws and the catch clears both labels. A null
     * reply reaches the same catch through the NullPointerException.
     */
    public void ValData(JSONObject jsonObject) {

        try{
            tvpay.setText(jsonObject.getString("paycost"));
            tvenddate.setText(jsonObject.getString("enddate"));
            Log.d("paycost:", jsonObject.getString("paycost"));
        } catch (JSONException | NullPointerException e) {
            // no quote: the placeholders are cleared so that they are never sent as the payment
            tvpay.setText("");
            tvenddate.setText("");
        }
    }
    /**
     * Each call starts its own ValidityTask with its own progress dialog, and ValData applies that
     * task's reply once it finishes.
     */
    public void executeValidity(String cost,String validity,String cgst, String sgst, String igst, String startdate,String enddate) {
        Log.d("cost123", "cost"+cost);
        new ValidityTask(cost,validity,cgst,sgst,igst,startdate,enddate).execute();
    }
    /**
     * Fills the labels in the order written. The first missing key throws, and the catch only
     * prints the trace, so labels after it keep their old text and the spinner keeps its old
     * adapter. A null reply fails at the first line.
     */
    public void SetData(JSONObject jsonObject) {

        try {
            tvcanid.setText(jsonObject.getString("canid"));
            tvstb.setText(jsonObject.getString("stb_id"));
            tvname.setText(jsonObject.getString("customername"));
            tvvc.setText(jsonObject.getString("vc_id"));
            tvpackage.setText(jsonObject.getString("package"));
            tvigst.setText(jsonObject.getString("igst"));
            tvsgst.setText(jsonObject.getString("sgst"));
            tvcgst.setText(jsonObject.getString("cgst"));
            tvstartdate.setText(jsonObject.getString("startdate"));
            tvenddate.setText(jsonObject.getString("enddate"));
            // Saved separately because ValidityTask sends this value rather than the label text.
            loadedEndDate=jsonObject.getString("enddate");
            // The price is read here for the log before paycost, so a reply without price stops
            // the fill before tvpay is set.
            Log.d("Price Data: ", jsonObject.getString("price"));
            tvpay.setText(jsonObject.getString("paycost"));
            tvctxval.setText(jsonObject.getString("ctaxval"));
            tvistval.setText(jsonObject.getString("itaxval"));
            tvstval.setText(jsonObject.getString("staxval"));
            tvbasiccost.setText(jsonObject.getString("price"));
            Log.d("tvtest", tvbasiccost.getText().toString());

            // The validity value is text that must parse as a JSON array: a string such as
            // ["1","3"] yields two spinner items in that order, and text that is not an array
            // throws into the catch.
            String validity = jsonObject.getString("validity");
            JSONArray arr = new JSONArray(validity);
            String[] validities = new  String[arr.length()];
            for (int i=0;i<arr.length();i++)
            {
                validities[i] = arr.getString(i);
            }
            ArrayAdapter<String> validityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, validities);

            // The new adapter replaces any earlier list of options, which happens again on every
            // resume.
            tvvalidity.setAdapter(validityAdapter);


            check =2;
            Log.d("validity", "validityscvsdvdfbdbd"+validity);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
    ////////// Async Task
    private class RechargeButtonTask extends AsyncTask<String, Void, Boolean> {
        private String uDbn;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeDetailsButtonActivity.this);

        @Override
        protected void onPreExecute() {
            this.mDialog.setMessage("Please wait...");
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mDialog.setIndeterminate(true);
            this.mDialog.setCancelable(false);
            this.mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                JSONObject jsonSend = new JSONObject();

                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                jsonSend.put("service_id", service_id);
                jsonSend.put("customer_id", customerId);
                jsonSend.put("pack_id", pack_id);
                Log.e("Send:", jsonSend.toString());

                // The body sends the ids taken from the intent in onCreate, not the execute
                // arguments.
                response = HttpClient.SendHttpPost(APIUrl.MAKERecharge.getURL(), jsonSend);
                Log.d("custrest","cust1"+ String.valueOf(response));


                Log.d("paidpaid","paidpaid");

                if (jArr != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before the labels are filled, so it closes even when SetData
            // throws into its catch.
            mDialog.dismiss();

            SetData(response);


        }
    }

    /**
     * Requests a price and end-date quote for one validity choice. The values are copied when the
     * task is built, so later label changes do not alter the request.
     */
    private class ValidityTask extends AsyncTask<String, Void, Boolean> {
        public String validity;
        public String Cgst;
        public String Sgst;
        public String Igst;
        public String Startdate;
        public String Enddate;
        private String uDbn;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeDetailsButtonActivity.this);

        public String pay;

        public ValidityTask(String cost,String validity,String cgst, String sgst, String igst, String startdate,String enddate) {
            this.pay = cost;
            this.validity = validity;
            this.Cgst = cgst;
            this.Sgst = sgst;
            this.Igst = igst;
            this.Startdate = startdate;
            this.Enddate = enddate;


        }

        @Override
        protected void onPreExecute() {
            this.mDialog.setMessage("Please wait...");
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mDialog.setIndeterminate(true);
            this.mDialog.setCancelable(false);
            this.mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                JSONObject jsonSend = new JSONObject();
                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                // The cost, tax and start date come from the labels that SetData filled, so a
                // quote requested before the details arrive sends their earlier text.
                jsonSend.put("price", pay);
                jsonSend.put("validity", validity);
                jsonSend.put("cgst", Cgst);
                jsonSend.put("sgst", Sgst);
                jsonSend.put("igst", Igst);
                jsonSend.put("startdate", Startdate);
                // the end date loaded with the customer details is sent, not the displayed one
                jsonSend.put("enddate", loadedEndDate);
                Log.e("Send:", jsonSend.toString());

                // The reply shares the response1 field with the deactivation task, so it holds
                // whichever of the two replies arrived last.
                response1 = HttpClient.SendHttpPost(APIUrl.GETVALIDITY.getURL(), jsonSend);
                Log.d("getval","getval1"+ String.valueOf(response1));


                Log.d("paidpaid","paidpaid");

                if (jArr != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // ValData runs whatever the flag says. A reply without paycost and enddate clears both
            // labels rather than leaving the fixed text set by the spinner listener.
            mDialog.dismiss();

            ValData(response1);


        }
    }


    /**
     * Posts a deactivation request and reports the reply's key by toast: 1 means success, 0 or no
     * reply means failure, and 2 means the service was already inactive.
     */
    private class CancelButtonRechargeTask extends AsyncTask<String, Void, Boolean> {
        private String Lcoid;
        private String Serviceid;
        private String Customerid;
        private String Packid;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeDetailsButtonActivity.this);

        public CancelButtonRechargeTask(String lcoid,String serviceid, String customerid,String packid) {
            this.Lcoid = lcoid;
            this.Serviceid = serviceid;
            this.Customerid = customerid;
            this.Packid = packid;

        }
        @Override
        protected void onPreExecute() {
            this.mDialog.setMessage("Please wait...");
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mDialog.setIndeterminate(true);
            this.mDialog.setCancelable(false);
            this.mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                JSONObject jsonSend = new JSONObject();

                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                // The body takes lcoid from the constructor and the other three ids from the
                // activity's fields.
                jsonSend.put("lcoid", Lcoid);
                jsonSend.put("service_id", service_id);
                jsonSend.put("customer_id", customerId);
                jsonSend.put("pack_id", pack_id);
                Log.e("Send:", jsonSend.toString());

                response1 = HttpClient.SendHttpPost(APIUrl.CANCELButton.getURL(), jsonSend);
                Log.d("custrest","cust1"+ String.valueOf(response1));


                // getInt throws when key is missing or not numeric, and the catch turns that into
                // false.
                if (response1 != null && response1.getInt("key") == 1) {
                    return true;
                } else {
                 return false;
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mDialog.dismiss();

            try {
                if (result) {
                    Log.d("prepaidmira", "prepaidmira");
                   Toast.makeText(getApplicationContext(),"Deactive Successfully",Toast.LENGTH_SHORT).show();

                }else{
                    // optInt returns 0 for a missing or non-numeric key, so such replies take the
                    // failure toast. A key outside 0, 1 and 2 shows no toast at all.
                    if(response1 == null || response1.optInt("key")==0)
                    {
                        Toast.makeText(getApplicationContext(),"Deactive Failed",Toast.LENGTH_SHORT).show();
                    }

                    else if(response1.getInt("key")==2)
                    {
                        Toast.makeText(getApplicationContext(),"Service Already deactive",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Submits the recharge with the values captured when YES was tapped and chooses a result alert
     * by the reply's key.
     */
    private class RechargeButtonRechargeTask extends AsyncTask<String, Void, Boolean> {
        private String Canid;
        private String Serviceid;
        private String Packid;
        private String Pay;
        private String Validity;
        private String Vcid;
        private String Stbid;
        private String Ctaxval;
        private String Staxval;
        private String Itaxval;
        private String Startdate;
        private String Enddate;
        private String error_msg = "Server error!";
        private ProgressDialog mDialog = new ProgressDialog(RechargeDetailsButtonActivity.this);

        public RechargeButtonRechargeTask(String canid, String service_id,
                                   String pack_id, String pay, String validity,
                                   String vcid, String stbid, String ctaxval, String staxval, String itaxval,String startdate,String enddate) {
            this.Canid = canid;
            this.Serviceid = service_id;
            this.Packid = pack_id;
            this.Pay = pay;
            this.Validity = validity;
            this.Vcid = vcid;
            this.Stbid = stbid;
            this.Ctaxval = ctaxval;
            this.Staxval = staxval;
            this.Itaxval = itaxval;
            this.Startdate = startdate;
            this.Enddate = enddate;
        }
        @Override
        protected void onPreExecute() {
            this.mDialog.setMessage("Please wait...");
            this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mDialog.setIndeterminate(true);
            this.mDialog.setCancelable(false);
            this.mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {
                JSONObject jsonSend = new JSONObject();

                Log.d("LCO_IDREC", app.getAppSettings()._lcoid);
                jsonSend.put("canid", Canid);
                // service_id is read from the activity field rather than the copy made in the
                // constructor, and both hold the intent's value.
                jsonSend.put("service_id", service_id);
                jsonSend.put("pack_id", Packid);
                jsonSend.put("paycost", Pay);
                jsonSend.put("validity", Validity);
                jsonSend.put("vc_id", Vcid);
                jsonSend.put("stb_id", Stbid);
                jsonSend.put("ctaxval", Ctaxval);
                jsonSend.put("staxval", Staxval);
                jsonSend.put("itaxval", Itaxval);
                jsonSend.put("startdate", Startdate);
                jsonSend.put("enddate", Enddate);
                Log.e("Send:", jsonSend.toString());

                // The reply stays in rechargeResponse so that onPostExecute can tell the failure
                // cases apart after doInBackground returns only a flag.
                rechargeResponse = HttpClient.SendHttpPost(APIUrl.RECHARGEButton.getURL(), jsonSend);
                Log.d("custrest","cust1"+ String.valueOf(rechargeResponse));


                // Only key 1 counts as success. A null reply or a missing or non-numeric key makes
                // getInt throw or fail the test, giving false.
                if (rechargeResponse != null && rechargeResponse.getInt("key") == 1) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog closes first so that the result alert is not shown under it.
            mDialog.dismiss();

            try {
                // Key 1 shows the success alert. Otherwise a null reply or a key of 0, which is
                // also optInt's value for a missing key, shows the failure alert, key 2 shows the
                // insufficient balance alert, and any other key shows nothing.
                if (result) {
                    Log.d("prepaidmira", "prepaidmira");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeDetailsButtonActivity.this);
                    alertDialogBuilder.setIcon(R.drawable.ic_check_circle_black_24dp);
                    // Html.fromHtml turns the font tag into a colored title, which a plain string
                    // title would show as raw markup.
                    alertDialogBuilder.setTitle(Html.fromHtml("<font color='#269700'>Recharge successfully</font>"));
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }else{
                    if(rechargeResponse == null || rechargeResponse.optInt("key")==0)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeDetailsButtonActivity.this);
                        alertDialogBuilder.setIcon(R.drawable.ic_highlight_off_black_24dp);
                        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#FF0000'>Recharge has been failed</font>"));
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                    else if(rechargeResponse.getInt("key")==2)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RechargeDetailsButtonActivity.this);
                        // This alert sets its title before its icon, unlike the other two, and the
                        // order has no effect on the dialog shown.
                        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#FF4500'>You do not have suficient balance</font>"));
                        alertDialogBuilder.setIcon(R.drawable.ic_highlight_off_black_24dp);
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

}
