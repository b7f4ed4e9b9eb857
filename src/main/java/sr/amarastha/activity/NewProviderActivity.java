/*
 * Collects a service-provider application form and submits it to a remote service on a background
 * task. onCreate loads the stored phone and password from the "sharedpreferences" file, finds the
 * form views and points the order button at SendOrder. SendOrder checks connectivity, copies every
 * field into string members, checks the fields in a fixed order and, if all pass, starts
 * SendOrderAsync. That task reads those string members from its background thread, so they must be
 * filled before execute is called. It keeps its progress dialog in mProgressDialog, which
 * onDestroy also dismisses, and treats the send as successful only when the reply message contains
 * the stored phone.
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

public class NewProviderActivity extends AppCompatActivity {

    /**
     * Snapshot of the form, taken in SendOrder just before the task starts; doInBackground reads
     * these strings rather than the views, and the phone comes from preferences, not from the
     * form.
     */
    private String userPhone, password,
            serviceText, ageText, educationText, genderText, maritalStatusText, areaText, cityText,
            firstNameText, lastNameText, familyText, commentText;

    /**
     * Null until the first submission; each run of the task replaces it with a new dialog, and
     * onDestroy dismisses whichever one is current.
     */
    private ProgressDialog mProgressDialog;

    private ConnectivityManager cm;

    /**
     * For each of these spinners, position 0 counts as nothing selected, so the first entry is
     * never an accepted choice.
     */
    private Spinner    serviceSpinner,
            ageSpinner, educationSpinner, genderSpinner, maritalStatusSpinner;

    private EditText area, city, family, firstName, lastName, comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_service_provider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedpreferences = getSharedPreferences("sharedpreferences", MODE_PRIVATE);

        userPhone = sharedpreferences.getString("userPhone", "");
        password = sharedpreferences.getString("password", "");

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Button orderBtn = (Button) findViewById(R.id.orderBtn);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendOrder();
            }
        });

        serviceSpinner = (Spinner) findViewById(R.id.service);
        ageSpinner = (Spinner) findViewById(R.id.age);
        educationSpinner = (Spinner) findViewById(R.id.education);
        genderSpinner = (Spinner) findViewById(R.id.gender);
        maritalStatusSpinner = (Spinner) findViewById(R.id.marital_status);

        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);
        area = (EditText) findViewById(R.id.area);
        city = (EditText) findViewById(R.id.city);
        comment = (EditText) findViewById(R.id.comment);
        family = (EditText) findViewById(R.id.family);

        // With no stored password, a PhoneVerificationClass is built for this activity; the form
        // above is still fully set up either way.
        if (password.isEmpty()) {
            new PhoneVerificationClass(this);
        }
    }

    private void SendOrder() {
        // getActiveNetworkInfo returns null when there is no default network; both that and a
        // network that is not connecting stop here with a toast, before any field is read.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            Toast.makeText(this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
        } else {
            // Every value is copied before checking, so a rejected form still overwrites the
            // members; the next accepted submission copies them again.
            serviceText = serviceSpinner.getSelectedItem().toString();

            ageText = ageSpinner.getSelectedItem().toString();
            educationText = educationSpinner.getSelectedItem().toString();
            genderText = genderSpinner.getSelectedItem().toString();
            maritalStatusText = maritalStatusSpinner.getSelectedItem().toString();

            firstNameText = firstName.getText().toString();
            lastNameText = lastName.getText().toString();
            cityText = city.getText().toString();
            areaText = area.getText().toString();

            commentText = comment.getText().toString();
            familyText = family.getText().toString();

            // Only the first failing check shows a message: with a service chosen but first name
            // and city both empty, only "Please write first Name!" appears. The comment field is
            // the only one never required.
            if (serviceSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select service!", Toast.LENGTH_LONG).show();
            } else if (firstNameText.isEmpty()) {
                Toast.makeText(this, "Please write first Name!", Toast.LENGTH_LONG).show();
            } else if (lastNameText.isEmpty()) {
                Toast.makeText(this, "Please write last Name!", Toast.LENGTH_LONG).show();
            } else if (cityText.isEmpty()) {
                Toast.makeText(this, "Please write city!", Toast.LENGTH_LONG).show();
            } else if (areaText.isEmpty()) {
                Toast.makeText(this, "Please write area!", Toast.LENGTH_LONG).show();
            } else if (ageSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select age!", Toast.LENGTH_LONG).show();
            } else if (educationSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select education!", Toast.LENGTH_LONG).show();
            } else if (genderSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select gender!", Toast.LENGTH_LONG).show();
            } else if (maritalStatusSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Please select marital status!", Toast.LENGTH_LONG).show();
            } else if (familyText.isEmpty()) {
                Toast.makeText(this, "Please write about family!", Toast.LENGTH_LONG).show();
            } else {
                // An AsyncTask instance can run only once, so each accepted click creates a new
                // one.
                new SendOrderAsync().execute();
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

        // The action-bar home button behaves like the back key; any other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class SendOrderAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(NewProviderActivity.this);
            mProgressDialog.setMessage("Sending Application...");
            mProgressDialog.setIndeterminate(false);
            // Shown on the UI thread before doInBackground starts, so the user sees it for the
            // whole request.
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteJsonDataFetcher fetcher = RemoteJsonDataFetcher.getInstance("https://ws.service-host.example/v1");

            try {
                // fetch gets the endpoint path followed by alternating name and value strings; the
                // order of the pairs must be kept so that each name stays next to its value.
                String data = fetcher.fetch("crm/create-contact-lead",
                        "phone", userPhone,
                        "first_name", firstNameText,
                        "last_name", lastNameText,
                        "city", cityText,
                        "area", areaText,
                        "which_service", serviceText,
                        "age", ageText,
                        "education", educationText,
                        "gender", genderText,
                        "marital_status", maritalStatusText,
                        "family", familyText,
                        "comment", commentText);
                // The reply must be a JSON object whose "message" is a string: a missing key
                // throws JSONException, and a non-string value throws ClassCastException. Both are
                // caught below and give null.
                JSONObject jsonObject = new JSONObject(data);
                data = (String) jsonObject.get("message");
                Log.e("SendOrderResponse", data);
                return data;
            } catch (Exception e) {
                // Any failure, including one inside fetch, lands here, and the null returned below
                // makes onPostExecute show the failure dialog.
                Log.e("SendOrderError", e.getMessage(), e);
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the lifecycle check, so the progress dialog closes even when no
            // result dialog will be shown.
            mProgressDialog.dismiss();
            // No result dialog is shown on a window that is closing or already destroyed.
            if (!isFinishing() && !isDestroyed()) {
                // Success requires a stored phone and a reply message that contains it. Any other
                // text, an empty reply, no stored phone or null shows the failure dialog.
                if (result != null && !result.isEmpty() && !userPhone.isEmpty() && result.contains(userPhone)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewProviderActivity.this);
                    // Not cancelable, so Ok is the only way out and the user always moves on to
                    // MainActivity.
                    builder.setCancelable(false);
                    builder.setMessage("Thanks. Your application has been successful. For any query, please use 'Live Chat' option.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing first takes this form off the back stack, so Back from
                            // MainActivity does not return to the submitted application.
                            finish();
                            startActivity(new Intent(NewProviderActivity.this, MainActivity.class));

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    new AlertDialogClass(NewProviderActivity.this, "Sorry! the request has failed. Please try again. For any query, please use 'Live Chat' option.");
                }
            }
        }
    }
}
