/*
 * Fetches and lists the signed-in user's service orders in a grid. onCreate reads the password and
 * user id from the "sharedpreferences" file and calls Result at once, then again on every refresh
 * click. Result sends a user with no stored password to PhoneVerificationClass, shows a toast and
 * hides the grid when offline, and otherwise runs FetchServiceHistory. That task hides the grid
 * and shows a progress dialog, kept in mProgressDialog, which onDestroy also dismisses. It
 * requests the list by user id and decodes it with Gson into OrderData. A non-empty result is
 * wrapped into OrderViewModel items for a CustomAdapterService; a null or empty one gets a "no
 * history" dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import sr.amarastha.R;
import sr.amarastha.adapter.CustomAdapterService;
import sr.amarastha.model.OrderData;
import sr.amarastha.service.RemoteDataFetcherGet;
import sr.amarastha.utils.AlertDialogClass;
import sr.amarastha.utils.PhoneVerificationClass;
import sr.amarastha.view.OrderViewModel;

public class ServiceHistoryActivity extends AppCompatActivity {

    private ConnectivityManager cm;

    private ProgressDialog mProgressDialog;

    private GridView gridView;

    private TextView txtName;

    private String password, userId, userPhone;
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_order_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedpreferences = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        password = sharedpreferences.getString("password", "");
        userId = sharedpreferences.getString("user_id", "");
        userPhone = sharedpreferences.getString("userPhone", "");

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        gridView = (GridView) findViewById(R.id.gridview);

        Button refreshBtn = findViewById(R.id.refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Result();
            }
        });

        // Loads the list as soon as the screen opens, without waiting for a refresh click.
        Result();
    }

    private void Result() {
        // The password check comes before the network check, so a user with no stored password
        // gets no network request at all.
        if (password.isEmpty()) {
            new PhoneVerificationClass(this);
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                Toast.makeText(getApplicationContext(), "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();

                // Hiding the grid keeps results from an earlier load from showing while offline.
                gridView.setVisibility(View.GONE);
            } else {

                new FetchServiceHistory().execute();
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

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class FetchServiceHistory extends AsyncTask<Void, Void, OrderData[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The grid becomes visible again only for a non-empty result, so a failed or empty
            // load leaves it hidden.
            gridView.setVisibility(View.GONE);

            mProgressDialog = new ProgressDialog(ServiceHistoryActivity.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected OrderData[] doInBackground(Void... params) {
            RemoteDataFetcherGet fetcher = RemoteDataFetcherGet.getInstance("https://ws.service-host.example/v1");

            try {
                // The user id goes into the query string of the path, and the provider_id pair is
                // sent with an empty value.
                String data = fetcher.fetch("crm/task-list-by-user-id?user_id=" + userId,
                        "provider_id", "");
                // Parsing as a JSONArray first makes any reply that is not an array throw into the
                // catch below; the array is then turned back into text for Gson.
                JSONArray jsonArray = new JSONArray(data);

                Gson gson = new Gson();

                return gson.fromJson(jsonArray.toString(), OrderData[].class);
            } catch (Exception e) {
                // Returning null makes onPostExecute treat a failure the same as an empty list.
                Log.e("ServiceHistoryError", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(OrderData[] result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // Null and a zero-length array both take the else branch; for example, a reply of []
            // shows "No service history found."
            if (result != null && result.length > 0) {
                gridView.setVisibility(View.VISIBLE);

                // A new adapter is built on each load and replaces the previous one.
                CustomAdapterService adapter = new CustomAdapterService(ServiceHistoryActivity.this, createViewModel(result));
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    }
                });

            } else {
                // The dialog is skipped when the activity is already closing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    new AlertDialogClass(ServiceHistoryActivity.this, "Sorry! No service history found.");
                }
            }
        }

        /**
         * Wraps each order in an OrderViewModel, keeping the server's order; null or empty input
         * gives an empty list.
         */
        private ArrayList<OrderViewModel> createViewModel(OrderData[] result) {

            ArrayList<OrderViewModel> data = new ArrayList<>();

            if (result != null && result.length > 0) {
                for (OrderData orderData : result) {
                    data.add(new OrderViewModel(orderData, ServiceHistoryActivity.this));
                }
            }

            return data;
        }
    }
}
