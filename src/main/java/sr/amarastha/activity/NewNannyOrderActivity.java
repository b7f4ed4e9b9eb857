/*
 * Runs the nanny order form. A tap on the order button checks the network and then rejects the
 * first empty text field with a toast. Once every field is filled, it starts a background task
 * that posts the values and the stored phone to the crm/create-contact path. The task stores the
 * id from the JSON reply as user_id in shared preferences. The task's result decides between a
 * non-cancelable success dialog, which leads to MainActivity, and a failure dialog that leaves the
 * form open for retry. The String fields are written by SendOrder before execute and read on the
 * worker thread, and the progress dialog field is shared by the task and onDestroy.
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
import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import sr.amarastha.R;
import sr.amarastha.service.RemoteJsonDataFetcher;
import sr.amarastha.utils.AlertDialogClass;
import sr.amarastha.utils.PhoneVerificationClass;

public class NewNannyOrderActivity extends AppCompatActivity {

    /**
     * Loaded from shared preferences in onCreate with an empty-string default; userPhone is both
     * sent with the order and used to judge the reply.
     */
    private String userPhone, password;
    /**
     * Held so doInBackground can record the returned user_id.
     */
    private SharedPreferences.Editor editor;

    private ConnectivityManager cm;
    private Toolbar toolbar;

    private Spinner serviceSpinner;
    private String serviceText;

    private EditText firstName, lastName, area, city, comment;
    private String firstNameText, lastNameText, areaText, cityText, commentText;

    /**
     * Null until the first task's onPreExecute, hence the null check in onDestroy.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_nanny_order);
        // Enables the up arrow handled in onOptionsItemSelected.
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
                // Shows the nanny_cost string resource in a dialog; the form is not changed.
                new AlertDialogClass(NewNannyOrderActivity.this, getString(R.string.nanny_cost));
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
            new PhoneVerificationClass(NewNannyOrderActivity.this);
        }
    }

    private void SendOrder() {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Without an active network NetworkInfo is null, and the order stops here with a toast.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(NewNannyOrderActivity.this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
        } else {

            // Values are captured on the UI thread so the worker thread reads plain Strings rather
            // than views.
            serviceText = serviceSpinner.getSelectedItem().toString();

            firstNameText = firstName.getText().toString();
            lastNameText = lastName.getText().toString();
            cityText = city.getText().toString();
            areaText = area.getText().toString();
            commentText = comment.getText().toString();


            // No spinner position is checked, so whichever entry is selected is sent as
            // which_service. The text checks stop at the first empty field, so if last name and
            // area are both empty only the last-name toast shows.
            if (firstNameText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivity.this, "Please write first Name!", Toast.LENGTH_LONG).show();
            } else if (lastNameText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivity.this, "Please write last Name!", Toast.LENGTH_LONG).show();
            } else if (cityText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivity.this, "Please write city!", Toast.LENGTH_LONG).show();
            } else if (areaText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivity.this, "Please write area!", Toast.LENGTH_LONG).show();
            } else if (commentText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivity.this, "Please write comment!", Toast.LENGTH_LONG).show();
            } else {
                // A new task is needed for each send, since one AsyncTask instance can run only
                // once.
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
        if (id == android.R.id.home) {
            // The up arrow behaves like back; true marks the item as handled.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the phone from the reply, or null when anything fails, and the UI-thread callbacks
     * turn that into a dialog.
     */
    private class SendOrderAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(NewNannyOrderActivity.this);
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
                // The fields follow the path as alternating names and values, using the Strings
                // captured in SendOrder.
                String data = fetcher.fetch(path, "phone", userPhone, "first_name", firstNameText, "last_name", lastNameText, "city", cityText, "area", areaText, "which_service", serviceText, "comment", commentText);


                // Parsing, a missing phone or id key, or a value that is not a String all throw
                // into the catch block below.
                JSONObject returnObj = new JSONObject(data);
                String contactPhone = (String) returnObj.get("phone");
                String user_id = (String) returnObj.get("id");

                //Update Preference
                editor.putString("user_id", user_id);
                // A synchronous commit is acceptable on this worker thread; the id is saved before
                // the phone comparison, so it persists even when that later fails.
                editor.commit();

                return contactPhone;
            } catch (Exception e) {
                Log.e("SendOrderError", e.getMessage(), e);
                // Null leads onPostExecute to the failure dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed first so it never sits behind the result dialog.
            mProgressDialog.dismiss();

            // Skips showing a dialog once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                // Uses contains, not equals: a stored 5551234 matches a returned +15551234.
                if (result != null && !result.isEmpty() && result.contains(userPhone)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewNannyOrderActivity.this);
                    // Only the Ok button can close this dialog.
                    builder.setCancelable(false);
                    builder.setMessage("Thanks. Your request has been successful. Someone will contact you soon. For any query, please use 'Live Chat' option.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The activity finishes before MainActivity starts, so back does not
                            // return to the sent form.
                            finish();
                            Intent intent = new Intent(NewNannyOrderActivity.this, MainActivity.class);
                            startActivity(intent);

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The form keeps its values, so another tap on the order button retries.
                    new AlertDialogClass(NewNannyOrderActivity.this, "Sorry! the request has failed. Please try again. For any query, please use 'Live Chat' option.");
                }
            }

        }


    }
}
