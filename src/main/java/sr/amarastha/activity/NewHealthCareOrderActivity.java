/*
 * Runs the health care order form. The order button checks connectivity, then reads and validates
 * the spinner and text fields, then starts a background task that sends them with the stored phone
 * number to the crm/create-contact path and parses the JSON reply. The task saves the returned id
 * under user_id in the shared preferences. A success dialog appears only when the returned phone
 * contains the stored one, and every other outcome shows a failure dialog. SendOrder fills the
 * String fields on the UI thread before the task starts, and doInBackground then reads them. The
 * progress dialog field is shared by the task and onDestroy.
 */
package sr.amarastha.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import sr.amarastha.R;
import sr.amarastha.service.RemoteJsonDataFetcher;
import sr.amarastha.utils.AlertDialogClass;
import sr.amarastha.utils.PhoneVerificationClass;

public class NewHealthCareOrderActivity extends AppCompatActivity {

    /**
     * Both values are read once in onCreate and default to an empty string when no entry exists;
     * userPhone is sent as the phone parameter and later compared with the reply.
     */
    private String userPhone, password;
    /**
     * Kept so the background task can write the user_id returned by the server into the same
     * preferences file.
     */
    private SharedPreferences.Editor editor;

    private ConnectivityManager cm;

    private Spinner serviceSpinner;
    private String serviceText;

    private EditText firstName, lastName, area, city, comment;
    private String firstNameText, lastNameText, areaText, cityText, commentText;
    /**
     * Stays null until the first order is sent, which is why onDestroy checks it before
     * dismissing.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_health_order);
        // Shows the up arrow, whose click reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SharedPreferences sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userPhone = sharedpreferences.getString("userPhone", "");
        password = sharedpreferences.getString("password", "");


        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Button costBtn = (Button) findViewById(R.id.costBtn);
        costBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogClass(NewHealthCareOrderActivity.this, getString(R.string.health_cost));
            }
        });


        Button orderBtn = (Button) findViewById(R.id.orderBtn);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendOrder();
            }
        });


        serviceSpinner = (Spinner) findViewById(R.id.service);

        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        area = (EditText) findViewById(R.id.area);
        city = (EditText) findViewById(R.id.city);
        comment = (EditText) findViewById(R.id.comment);


        // Phone verification is constructed only when no password is stored.
        if (password.isEmpty()) {
            new PhoneVerificationClass(NewHealthCareOrderActivity.this);
        }
    }

    private void SendOrder() {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the order is rejected with a
        // toast before any field is read.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(NewHealthCareOrderActivity.this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
        } else {

            // Values are copied into fields here on the UI thread because doInBackground must not
            // touch the views; each new order overwrites them.
            serviceText = serviceSpinner.getSelectedItem().toString();

            firstNameText = firstName.getText().toString();
            lastNameText = lastName.getText().toString();
            cityText = city.getText().toString();
            areaText = area.getText().toString();
            commentText = comment.getText().toString();

            // Position 0 counts as no service chosen. The checks stop at the first failure, so
            // with both first name and city empty only the first-name toast appears.
            if (serviceSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please Select Service!", Toast.LENGTH_LONG).show();
            } else if (firstNameText.isEmpty()) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please write first Name!", Toast.LENGTH_LONG).show();
            } else if (lastNameText.isEmpty()) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please write last Name!", Toast.LENGTH_LONG).show();
            } else if (cityText.isEmpty()) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please write city!", Toast.LENGTH_LONG).show();
            } else if (areaText.isEmpty()) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please write area!", Toast.LENGTH_LONG).show();
            } else if (commentText.isEmpty()) {
                Toast.makeText(NewHealthCareOrderActivity.this, "Please write comment!", Toast.LENGTH_LONG).show();
            } else {
                // A fresh task is built on every valid click because an AsyncTask instance can be
                // executed only once.
                SendOrderAsync sendOrderAsync = new SendOrderAsync();
                sendOrderAsync.execute();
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
        // Treats the up arrow like the back button; returning true marks the event handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the String passed between them is the reply's phone, or null on any failure.
     */
    private class SendOrderAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(NewHealthCareOrderActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Sending Service Request...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {

            String basePath = "https://ws.orders.example/v1";
            RemoteJsonDataFetcher fetcher = RemoteJsonDataFetcher
                    .getInstance(basePath);


            try {

                String path = "crm/create-contact";
                // After the path come alternating names and values, carrying the fields captured
                // in SendOrder.
                String data = fetcher.fetch(path, "phone", userPhone, "first_name", firstNameText, "last_name", lastNameText, "city", cityText, "area", areaText, "which_service", serviceText, "comment", commentText);


                // A failed request, an unparseable reply, a missing phone or id key, or a
                // non-String value in the casts all end in the catch block.
                JSONObject returnObj = new JSONObject(data);
                String contactPhone = (String) returnObj.get("phone");
                String user_id = (String) returnObj.get("id");

                //Update Preference
                editor.putString("user_id", user_id);
                // commit writes synchronously, which is acceptable on this worker thread; the id
                // is stored before onPostExecute checks the phone, so it is kept even if that
                // check fails.
                editor.commit();

                return contactPhone;
            } catch (Exception e) {
                // A null result makes onPostExecute show the failure dialog.
                Log.e("SendOrderError", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();

            // No result dialog is shown once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()){
                // contains rather than equals: with a stored phone of 5551234, a reply phone of
                // +15551234 counts as success.
                if (result != null && !result.isEmpty() && result.contains(userPhone)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewHealthCareOrderActivity.this);
                    // Not cancelable, so only the Ok button closes it.
                    builder.setCancelable(false);
                    builder.setMessage("Thanks. Your request has been successful. Someone will contact you soon. For any query, please use 'Live Chat' option.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Finishing before starting MainActivity means back from MainActivity
                            // does not return to the submitted form.
                            finish();
                            Intent intent = new Intent(NewHealthCareOrderActivity.this, MainActivity.class);
                            startActivity(intent);

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The entered values stay in the form, so pressing the order button again
                    // retries the request.
                    new AlertDialogClass(NewHealthCareOrderActivity.this, "Sorry! the request has failed. Please try again. For any query, please use 'Live Chat' option.");
                }
            }

        }


    }
}
