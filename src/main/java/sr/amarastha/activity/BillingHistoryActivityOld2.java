/*
 * Shows the user's invoice history on a screen with a toolbar and navigation drawer. onCreate
 * wires the views, fills the drawer header from shared preferences, installs the drawer menu
 * handler and toggle, then loads invoices through Result, which Refresh also calls. Result fetches
 * and parses the list on a background thread and posts the array back to the UI thread. There it
 * either fills the grid through view models or shows a no-history dialog. The drawer menu opens
 * other screens, starts external dial, map and store intents, or clears all stored preferences to
 * log out.
 */
package sr.amarastha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

import sr.amarastha.R;
import sr.amarastha.adapter.CustomAdapterTransaction;
import sr.amarastha.model.TransactionData;
import sr.amarastha.service.AppPackageClass;
import sr.amarastha.service.RemoteDataFetcherGet;
import sr.amarastha.utils.PhoneVerificationClass;
import sr.amarastha.view.TransactionViewModel;

/**
 * Billing history screen with a navigation drawer. Unlike BillingHistoryActivity, it loads with no
 * progress dialog and no connectivity check.
 */
public class BillingHistoryActivityOld2 extends AppCompatActivity {
    private GridView gridView;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private TextView txtName;
    private NavigationView navigationView;
    /**
     * password is read in onCreate; userPhone is filled in by loadNavHeader.
     */
    String password,userPhone;
    SharedPreferences sharedpreferences;
    private String provider_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_main);

        toolbar = findViewById(R.id.toolbar);
        // Installed as the action bar before the drawer toggle is built on this toolbar in
        // setUpNavigationView.
        setSupportActionBar(toolbar);

        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        password=sharedpreferences.getString("password","");

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Index 0 is the NavigationView's first header; txtName has to be found here before
        // loadNavHeader writes into it.
        View header = navigationView.getHeaderView(0);
        txtName = header.findViewById(R.id.textUserPhone);

        // load nav menu header data
        loadNavHeader();

        // initializing navigation menu
        setUpNavigationView();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        gridView=(GridView)findViewById(R.id.gridview);

        Button refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Result();
            }
        });

        // Phone verification is started when no password is stored, but Result below still runs
        // either way.
        if (password.isEmpty()){
            new PhoneVerificationClass(BillingHistoryActivityOld2.this);
        }

        // Loads once on open; the Refresh button calls the same method again.
        Result();
    }

    /***
     * Load navigation menu header information
     */
    private void loadNavHeader() {
        userPhone=sharedpreferences.getString("userPhone", "");
        // With no stored phone, the header keeps the text defined in the layout.
        if (!userPhone.isEmpty()){
            txtName.setText(String.format("User Id: %s", userPhone));
        }
    }

    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each handled item returns true so the selection counts as consumed, and each
                // branch closes the drawer after starting its target.
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        Intent intentHome = new Intent(BillingHistoryActivityOld2.this, ServiceHistoryActivity.class);
                        startActivity(intentHome);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_national_help_line:
                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is involved.
                        intentCall.setData(Uri.parse("tel:999"));
                        startActivity(intentCall);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_call_us:
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:+88 01700-000000"));
                        startActivity(intent);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_location:
                        Uri gmmIntentUri = Uri.parse("geo:23.8103,90.4125");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        // resolveActivity returns null when no installed activity can handle the
                        // intent for the required package, and in that case the store listing for
                        // that package is opened instead.
                        if (mapIntent.resolveActivity(BillingHistoryActivityOld2.this.getPackageManager()) != null) {
                            BillingHistoryActivityOld2.this.startActivity(mapIntent);
                        } else {
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            BillingHistoryActivityOld2.this.startActivity(goToMarket);
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_fb:
                        // AppPackageClass reports whether the named package is installed; if it
                        // is, its page URI is opened directly, otherwise its store listing.
                        AppPackageClass mCheckPackage = new AppPackageClass(BillingHistoryActivityOld2.this, "com.facebook.katana");
                        boolean fbInstalled = mCheckPackage.isAppInstalled();
                        if (fbInstalled) {
                            Uri facebook = Uri.parse("fb://page/000000000000000");
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, facebook);
                            BillingHistoryActivityOld2.this.startActivity(facebookIntent);
                        } else {
                            Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            BillingHistoryActivityOld2.this.startActivity(goToMarket);
                        }
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_privacy_policy:
                        Intent intentPP= new Intent(BillingHistoryActivityOld2.this, PrivacyPolicyActivity.class);
                        startActivity(intentPP);
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_logout:
                        // commit writes the cleared preferences synchronously, so the stored
                        // password and ids are gone before LoginActivity starts; finish takes this
                        // screen off the back stack.
                        BillingHistoryActivityOld2.this.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().clear().commit();
                        finish();
                        Intent intentMain= new Intent(BillingHistoryActivityOld2.this, LoginActivity.class);
                        startActivity(intentMain);
                        drawer.closeDrawers();
                        return true;
                    default:
                        //Checking if the item is in checked state or not, if not make it in checked state
                        if (menuItem.isChecked()) {
                            menuItem.setChecked(false);
                        } else {
                            menuItem.setChecked(true);
                        }
                        menuItem.setChecked(true);
                        return true;
                }
            }
        });

        // Creating ActionBarDrawerToggle means to add the feature of opening and closing the navigation drawer
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.openDrawer, R.string.closeDrawer) {
        };
        // The toggle listens for the drawer opening and closing and drives the hamburger icon, so
        // it has to be registered on the drawer to track its state.
        drawer.setDrawerListener(actionBarDrawerToggle); //Setting the actionbarToggle to drawer layout
        actionBarDrawerToggle.syncState(); //calling sync state is necessary or else your hamburger icon wont show up
    }


    /**
     * Fetches the user's invoices off the UI thread and shows them on it. Any failure leaves items
     * null, which falls through to the no-history dialog.
     */
    private void Result(){
        // Read fresh on each call, so a Refresh after the stored id changes queries the new id; an
        // empty id is sent as an empty user_id value.
        final String userId = sharedpreferences.getString("user_id", "");
        // AsyncTask.execute runs the Runnable on AsyncTask's shared serial background executor,
        // which keeps the network call off the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null if fetching or parsing throws, including when the reply is not a JSON
                // array.
                TransactionData[] fetched = null;
                try{
                    JSONArray data = new JSONArray(RemoteDataFetcherGet.getInstance("https://ws.service.example/v1")
                            .fetch("crm/invoices-list-by-id?user_id="+userId,"provider_id",""));
                    fetched = new Gson().fromJson(data.toString(), TransactionData[].class);
                }catch(Exception ex){
                    Log.e("BillHistoryError",ex.getMessage(), ex);
                }
                // The anonymous Runnable below can capture only effectively final locals, and
                // fetched is assigned twice, so a final copy is taken.
                final TransactionData[] items = fetched;
                // Views may be touched only on the UI thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null array and a zero-length array both fall through to the dialog
                        // branch.
                        if(items!=null && items.length>0) {
                            gridView.setVisibility(View.VISIBLE);
                            CustomAdapterTransaction customAdapter = new CustomAdapterTransaction(BillingHistoryActivityOld2.this, createViewModel(items));
                            gridView.setAdapter(customAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                }
                            });
                        }else{
                            // The dialog is skipped while the activity is finishing or destroyed,
                            // because it could not be shown on a closing window.
                            if(!isFinishing() && !isDestroyed()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        BillingHistoryActivityOld2.this);
                                builder.setMessage("Sorry, no billing history found.");
                                // A null listener makes Ok just dismiss the dialog.
                                builder.setPositiveButton("Ok", null);
                                builder.create().show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one TransactionViewModel per record in input order, so grid position n matches
     * data[n]; null or empty input returns an empty list.
     */
    private ArrayList<TransactionViewModel> createViewModel(final TransactionData[] data){
        ArrayList<TransactionViewModel> items = new ArrayList<>();
        if(data!=null && data.length>0) {
            for(TransactionData element : data) {
                items.add(new TransactionViewModel(element, BillingHistoryActivityOld2.this));
            }
        }
        return items;
    }
}
