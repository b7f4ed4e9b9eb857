/*
 * Shows the user's invoices in a grid and loads them from a remote service when the screen opens
 * and on each Refresh tap. Result checks each load first: with no stored password it hands off to
 * PhoneVerificationClass, and with no network it shows a toast. Otherwise it runs
 * FetchBillHistory, which shows a progress dialog and fetches and parses the list on a worker
 * thread. The task then either fills the grid through view models or alerts that nothing was
 * found. The password, user id and phone are read from shared preferences once in onCreate, so
 * later changes are not seen until the activity is recreated.
 */
package sr.amarastha.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import sr.amarastha.R;
import sr.amarastha.adapter.CustomAdapterTransaction;
import sr.amarastha.model.TransactionData;
import sr.amarastha.service.RemoteDataFetcherGet;
import sr.amarastha.utils.AlertDialogClass;
import sr.amarastha.utils.PhoneVerificationClass;
import sr.amarastha.view.TransactionViewModel;

public class BillingHistoryActivity extends AppCompatActivity {
    private GridView gridView;
    String password;
    SharedPreferences sharedpreferences;
    /**
     * Replaced by each FetchBillHistory run in onPreExecute, so onDestroy dismisses whichever
     * dialog was created last.
     */
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    String userPhone,userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_order_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These values are read only here, so an empty stored password makes every later Result
        // call go to phone verification instead of the network.
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        password=sharedpreferences.getString("password","");
        userId = sharedpreferences.getString("user_id", "");
        userPhone=sharedpreferences.getString("userPhone", "");

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        gridView=(GridView)findViewById(R.id.gridview);
        Button refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Result();
            }
        });
        // Loads at once on open, going through the same password and connectivity checks as the
        // Refresh button.
        Result();
    }

    private void Result(){
        if (password.isEmpty()){
            new PhoneVerificationClass(BillingHistoryActivity.this);
        }else{
            // getActiveNetworkInfo returns null when no network is active, and the check below
            // treats that as disconnected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if(!isConnected){
                Toast.makeText(getApplicationContext(), "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
                // Hides rows from an earlier load so an offline refresh does not leave an old list
                // looking current.
                gridView.setVisibility(View.GONE);
            } else {
                new FetchBillHistory().execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request may still be running; its dialog must not outlive the window.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one fetch: onPreExecute on the UI thread, doInBackground on a worker thread, then
     * onPostExecute back on the UI thread with the parsed array or null.
     */
    private class FetchBillHistory extends AsyncTask<Void, Void, TransactionData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gridView.setVisibility(View.GONE);
            mProgressDialog = new ProgressDialog(BillingHistoryActivity.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected TransactionData[] doInBackground(Void... params) {
            RemoteDataFetcherGet remoteDataFetcher = RemoteDataFetcherGet.getInstance("https://ws.service.example/v1");
            try{
                // Parsing into a JSONArray first means any reply that is not a JSON array throws,
                // so the method returns null and the empty-history alert shows. An empty stored
                // user id is still sent, as an empty user_id value.
                JSONArray data = new JSONArray(remoteDataFetcher.fetch
                        ("crm/invoices-list-by-id?user_id="+userId,"provider_id",""));
                // Gson maps each array element onto a TransactionData; a reply of "[]" gives a
                // zero-length array, which onPostExecute handles the same way as a failure.
                return new Gson().fromJson(data.toString(), TransactionData[].class);
            }catch(Exception ex){
                Log.e("BillHistoryError",ex.getMessage(), ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final TransactionData[] data) {
            super.onPostExecute(data);
            // Dismissed before either branch, so the dialog closes on success and on failure
            // alike.
            mProgressDialog.dismiss();
            // Null from any exception in doInBackground and an empty array both lead to the alert
            // branch.
            if(data!=null && data.length>0) {
                gridView.setVisibility(View.VISIBLE);
                CustomAdapterTransaction customAdapter = new CustomAdapterTransaction(BillingHistoryActivity.this, createViewModel(data));
                gridView.setAdapter(customAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            }else{
                // A dialog cannot be attached to a window that is closing or gone, so the alert is
                // skipped while finishing or once destroyed.
                if(!isFinishing() && !isDestroyed()) {
                    new AlertDialogClass(BillingHistoryActivity.this,
                            "Sorry! No bill history found.");
                }
            }
        }

        /**
         * Wraps each record in a TransactionViewModel in input order, so grid position n matches
         * data[n]; null or empty input gives an empty list.
         */
        private ArrayList<TransactionViewModel> createViewModel(final TransactionData[] data){
            ArrayList<TransactionViewModel> items = new ArrayList<>();
            if(data!=null && data.length>0) {
                for(TransactionData element : data) {
                    items.add(new TransactionViewModel(element, BillingHistoryActivity.this));
                }
            }
            return items;
        }
    }
}
