/*
 * Runs a two-step phone sign-in: the user enters a phone number and requests a code, then enters
 * that code to verify. FetchCode and VerifyCode check connectivity and the phone format on the UI
 * thread, copy the field text into phoneText and veriText, and start an AsyncTask whose
 * doInBackground calls the remote service. Both tasks share the one mProgressDialog field, which
 * is shown in onPreExecute and dismissed in onPostExecute or onDestroy. When the code is
 * requested, the phone number is saved to the "sharedpreferences" file. A successful verification
 * adds the returned numeric id to that file and opens MainActivity.
 */
package sr.amarastha.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import sr.amarastha.R;
import sr.amarastha.service.RemoteDataFetcher;
import sr.amarastha.service.RemoteJsonDataFetcher;

public class LoginActivity extends AppCompatActivity {

    private EditText phone, veriCode;
    /**
     * Snapshots of the field text, taken on the UI thread before a task starts, so doInBackground
     * reads plain strings instead of views.
     */
    private String phoneText,veriText;
    private ProgressDialog mProgressDialog;
    private ConnectivityManager cm;
    private SharedPreferences sharedpreferences;
    /**
     * Shared by FetchCode and VerifyCodeAsync; each uses commit(), which writes synchronously
     * before the next step runs.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);

        phone = (EditText) findViewById(R.id.user_id);
               phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Checks the whole field, not just the changed span. An empty field also fails the
            // startsWith("0") test, so clearing it shows that error. Only lengths above 11 are
            // flagged here; FetchCode and VerifyCode require exactly 11.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if(!(phone.getText().toString().trim().startsWith("0"))){
                   phone.setError("Must start with 0");
               }else if (phone.getText().toString().length()>11){
                    phone.setError("11 digits required!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Logs every edit, at error level, under this tag.
                Log.e("TextWatcherTest", "afterTextChanged:\t" + s.toString());
            }
        });
        veriCode= (EditText) findViewById(R.id.veriCode);

        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        Button btnCode= (Button) findViewById(R.id.codeBtn);
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchCode();
            }
        });

        Button btnVerCode= (Button) findViewById(R.id.verifyBtn);
        btnVerCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyCode();
            }
        });
    }

    private void FetchCode() {

        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnectedOrConnecting.
        NetworkInfo network  = cm.getActiveNetworkInfo();
        boolean isConnected = network != null && network.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(this, "Please turn on Internet Connection!", Toast.LENGTH_LONG).show();
        } else if (!((phone.getText().toString().trim().startsWith("0")))){
            Toast.makeText(this, "Mobile no must start with 0!", Toast.LENGTH_LONG).show();
        } else if (phone.getText().toString().length() !=  11) {
            Toast.makeText(this,"Mobile no must have 11 digits!", Toast.LENGTH_LONG).show();
        }else{
            // Saved before the request is sent, so the number is stored even if sending the code
            // fails; MainActivity reads it for the drawer header.
            editor.putString("userPhone", phone.getText().toString());
            editor.commit();

            phoneText = phone.getText().toString();
            new FetchCodeAsync().execute();
        }
    }

    /**
     * Reports whether the text parses as a long: "123456" gives true; "12a", "" and values beyond
     * the long range give false; "-5" gives true.
     */
    public static boolean isNumeric(String str){
        try{
            Long.parseLong(str);
            return true;
        }catch (NumberFormatException nfe){
            return false;
        }
    }

private void VerifyCode() {
    NetworkInfo network  = cm.getActiveNetworkInfo();
    boolean isConnected = network != null && network.isConnectedOrConnecting();
    if (!isConnected) {
        Toast.makeText(this,"Please turn on Internet Connection!", Toast.LENGTH_LONG).show();

    } else if (!(phone.getText().toString().trim().startsWith("0"))) {
        Toast.makeText(this, "Mobile no must start with 0!", Toast.LENGTH_LONG).show();
    } else  if (phone.getText().toString().length() !=11) {
        Toast.makeText(this, "Mobile no must have 11 digits!", Toast.LENGTH_LONG).show();

    } else if (veriCode.getText().toString().trim().equalsIgnoreCase("")) {
        Toast.makeText(this, "You must provide verification code!", Toast.LENGTH_LONG).show();

    } else{
        phoneText = phone.getText().toString();
        veriText= veriCode.getText().toString();
        new VerifyCodeAsync().execute();
    }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request may still be running; its dialog must not outlive the window.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * Accepts only values that fit in an int, so "42" passes while "3000000000" fails even though
     * it is all digits.
     */
    private boolean checkInteger(String value){
        try{
            Integer.parseInt(value);
            return true;
        }catch(NumberFormatException ex){
            return false;
        }
    }
    private class VerifyCodeAsync extends AsyncTask<Void,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run replaces the field, so onDestroy can dismiss only the most recent dialog.
            mProgressDialog = new ProgressDialog(LoginActivity.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteJsonDataFetcher remoteJsonDataFetcher = RemoteJsonDataFetcher.getInstance("https://ws.homecare.example/v1");
            try {
                // Sends the trimmed-free phone and code snapshots taken in VerifyCode, with a
                // different fetcher class and base address from FetchCodeAsync.
                String json = remoteJsonDataFetcher.fetch("otps/verify", "phone", phoneText, "verify_code", veriText);
                JSONObject jObject = new JSONObject(json);
                // The server's "message" value is read as the user id. A missing key, a non-String
                // value (ClassCastException) or bad JSON all reach the catch and yield null.
                String userId = (String) jObject.get("message");
                return userId;
            } catch (Exception e) {
                Log.e("VerifyCode", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String userId) {
            super.onPostExecute(userId);
            mProgressDialog.dismiss();
            // Success needs a non-null message that parses as an int; a text message such as an
            // error string falls through to the toast.
            if (userId != null && checkInteger(userId)) {
                // The "password" entry is filled from the phone field, as shown.
                editor.putString("password", phone.getText().toString());
                editor.putString("user_id", userId);
                editor.commit();
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task;
                // LoginActivity itself is not finished here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);
            }else{
                Toast.makeText(LoginActivity.this, "Sorry, verification was unsuccessful!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class FetchCodeAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(LoginActivity.this);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            RemoteDataFetcher remoteDataFetcher = RemoteDataFetcher.getInstance("http://192.168.1.169/amarastha/v1");
            try {
                String json = remoteDataFetcher.fetch("otps/sendcode", "phone", phoneText);
                // The response may carry the verification code, so its content is not logged
                Log.e("FetchCode", "sendcode response received");
                return json;
            } catch (Exception e) {
                Log.e("FetchCodeError", e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);
            mProgressDialog.dismiss();
            // Only a null response, meaning the request threw, shows a toast; a non-null response
            // that is not numeric produces no message.
            if (code != null && isNumeric(code)) {
                Long.parseLong(code);
            } else if (code == null) {
                Toast.makeText(LoginActivity.this, "Sorry, the code could not be sent!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
