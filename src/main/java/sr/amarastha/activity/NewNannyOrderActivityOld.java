/*
 * Runs a nanny order form. The order button checks connectivity, then reads the spinner and five
 * text fields and rejects the first empty one with a toast. If all are filled, it runs a
 * background task that sends the values with the stored phone to the crm/create-contact path and
 * logs the raw reply. The task then parses the reply as JSON and saves its id as user_id. A
 * matching phone in the reply produces a success dialog that leads to MainActivity, and anything
 * else produces a failure dialog. SendOrder sets the String fields before the task reads them on
 * its worker thread, and the progress dialog field is shared with onDestroy.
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

public class NewNannyOrderActivityOld extends AppCompatActivity {

    /**
     * Held as a field, though only onCreate reads from it; the editor below writes back into the
     * same file.
     */
    private SharedPreferences sharedpreferences;
    /**
     * Defaults to an empty string when no phone is stored; it is sent with the order and compared
     * with the reply.
     */
    private String userPhone;
    String password;
    private SharedPreferences.Editor editor;

    private ConnectivityManager cm;
    private Toolbar toolbar;

    private Spinner serviceSpinner;
    private String serviceText;

    private EditText firstName, lastName,area, city, comment;
    private String firstNameText, lastNameText,areaText, cityText, commentText;

    /**
     * Null until a task's onPreExecute creates it, which is why onDestroy checks before
     * dismissing.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_nanny_order);
        // Turns on the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userPhone = sharedpreferences.getString("userPhone", "");
        password = sharedpreferences.getString("password", "");



        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Button costBtn = (Button) findViewById(R.id.costBtn);
        costBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the nanny_cost string resource in a dialog; nothing on the form changes.
                new AlertDialogClass(NewNannyOrderActivityOld.this,getString(R.string.nanny_cost));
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

        firstName = (EditText)findViewById(R.id.firstName);
        lastName = (EditText)findViewById(R.id.lastName);
        area = (EditText)findViewById(R.id.area);
        city = (EditText)findViewById(R.id.city);
        comment = (EditText)findViewById(R.id.comment);



        // Phone verification is constructed only when no password is stored.
        if (password.isEmpty()) {
            new PhoneVerificationClass(NewNannyOrderActivityOld.this);
        }
    }

    private void SendOrder() {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network yields a null NetworkInfo, so the order is refused with a toast before
        // reading any field.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(NewNannyOrderActivityOld.this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
        }else{

            // Copied on the UI thread so doInBackground works only with Strings, never with views.
            serviceText = serviceSpinner.getSelectedItem().toString();

            firstNameText = firstName.getText().toString();
            lastNameText = lastName.getText().toString();
            cityText = city.getText().toString();
            areaText = area.getText().toString();
            commentText = comment.getText().toString();


            // Any spinner entry is accepted as which_service. The text checks stop at the first
            // empty field, so if city and comment are both empty only the city toast appears.
            if (firstNameText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivityOld.this, "Please write first Name!", Toast.LENGTH_LONG).show();
            } else if (lastNameText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivityOld.this, "Please write last Name!", Toast.LENGTH_LONG).show();
            }  else if (cityText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivityOld.this, "Please write city!", Toast.LENGTH_LONG).show();
            } else if (areaText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivityOld.this, "Please write area!", Toast.LENGTH_LONG).show();
            } else if (commentText.isEmpty()) {
                Toast.makeText(NewNannyOrderActivityOld.this, "Please write comment!", Toast.LENGTH_LONG).show();
            } else {
                // Each send builds a new task because an AsyncTask can be executed only once.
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
            // The up arrow acts as back; true consumes the event.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bridges the UI and worker threads: it yields the reply's phone, or null when anything fails.
     */
    private class SendOrderAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Create a progressdialog
            mProgressDialog = new ProgressDialog(NewNannyOrderActivityOld.this);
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


            try{
                String path = "crm/create-contact";
                // The arguments after the path alternate names and values and carry the Strings
                // captured in SendOrder.
                String data = fetcher.fetch(path,"phone",userPhone,"first_name",firstNameText,"last_name",lastNameText,"city",cityText,"area",areaText,"which_service",serviceText,"comment",commentText);
                // Logs the raw reply body at error level before it is parsed.
                Log.e("SendOrder",data);

                // Parse errors, a missing phone or id key, or a non-String value in the casts all
                // jump to the catch block.
                JSONObject returnObj = new JSONObject(data);
                String contactPhone = (String) returnObj.get("phone");
                String user_id = (String) returnObj.get("id");

                //Update Preference
                editor.putString("user_id",user_id);
                // commit blocks until written, which is acceptable off the UI thread; the id is
                // saved even if the phone check afterwards fails.
                editor.commit();

                return contactPhone;
            }catch (Exception e) {
                Log.e("SendOrderError", e.getMessage(), e);
                // Null sends onPostExecute to the failure branch.
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed before any result dialog so the two never overlap.
            mProgressDialog.dismiss();

            // No dialog is shown once the activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()){
                // contains, not equals: a stored 5551234 matches a returned +15551234.
                if (result != null && !result.isEmpty() && result.contains(userPhone)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewNannyOrderActivityOld.this);
                    builder.setCancelable(false);
                    builder.setMessage("Thanks. Your request has been successful. Someone will contact you soon. For any query, please use 'Live Chat' option.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Finishing first keeps the submitted form from reappearing when the
                            // user goes back from MainActivity.
                            finish();
                            Intent intent = new Intent(NewNannyOrderActivityOld.this, MainActivity.class);
                            startActivity(intent);

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The form stays filled, so the user can simply tap the order button again.
                    new AlertDialogClass(NewNannyOrderActivityOld.this, "Sorry! the request has failed. Please try again. For any query, please use 'Live Chat' option.");
                }
            }
        }


    }
}
