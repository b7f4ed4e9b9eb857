/*
 * Shows the home screen: two grids of image buttons and a navigation drawer. Static parallel
 * arrays give each grid its labels and icons by index, and each click listener maps the same index
 * to an activity, a dial intent or an external link. The drawer header shows the phone number
 * LoginActivity saved in the "sharedpreferences" file. Drawer items open other screens, the
 * dialer, installed apps or their store pages. Logout clears that file and restarts this activity.
 */
package sr.amarastha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import sr.amarastha.R;
import sr.amarastha.adapter.ImageAdapterBottom;
import sr.amarastha.adapter.ImageAdapterTop;
import sr.amarastha.service.AppPackageClass;

public class MainActivity extends AppCompatActivity {
/**
 * serviceNameList and serviceImages are parallel: entry i of each forms one tile. Their order must
 * match the cases in the customgrid listener, where 0 opens NewNannyOrderActivity and 5 opens
 * ServiceHistoryActivity. Reordering one array without the others mislabels tiles or opens the
 * wrong screen.
 */
private static final String[] serviceNameList;
    private static final int[] serviceImages;
    /**
     * Parallel to otherImages and to the gridview listener cases: 0 dials the service number, 1
     * dials 999, and 2 opens chat.
     */
    private static final String[] otherButton;
    private static final int[] otherImages ;
    static{
        serviceNameList=new String[]{"Babysitter", "Health Care", "Service Package", "Apply for Job", "Bill History", "Service History"};
        serviceImages= new int[]{R.mipmap.child_care2, R.mipmap.health_care2, R.mipmap.service_package, R.mipmap.work, R.mipmap.bill_history2, R.mipmap.service_history2};
        otherButton = new String[]{
                "Call Us", "Call 999", "Live Chat"
        };
        otherImages = new int[]{
                R.mipmap.call_us, R.drawable.emergency2, R.mipmap.chat
        };
    }
    private GridView gridview, customgrid;

    /**
     * Used only by the website and blog drawer items to check connectivity first.
     */
    private ConnectivityManager cm;
    /**
     * Opened with the same name as in LoginActivity, so it is the file holding userPhone and
     * user_id.
     */
    private SharedPreferences sharedpreferences;
    private String userName;

    private Toolbar toolbar;
    //navigation drawer
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView txtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Navigation view header
        txtName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textUserPhone);

        // Must run after txtName is found, since it writes the saved phone into it.
        loadNavHeader();

        // Needs drawer and toolbar, which are assigned above, because the drawer toggle is built
        // from both.
        setUpNavigationView();

        customgrid = (GridView) findViewById(R.id.customgrid);
        customgrid.setAdapter(new ImageAdapterTop(MainActivity.this, serviceNameList, serviceImages));

        gridview = (GridView) findViewById(R.id.gridView2);
        gridview.setAdapter(new ImageAdapterBottom(MainActivity.this, otherButton, otherImages));


        customgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // Positions outside 0 to 5 match no case, so a tap there does nothing.
                switch (position) {
                    case 0: {

                        Intent intent = new Intent(getApplicationContext(), NewNannyOrderActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(getApplicationContext(), NewHealthCareOrderActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(getApplicationContext(), ServiceListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(getApplicationContext(), NewProviderActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        Intent intent = new Intent(getApplicationContext(), BillingHistoryActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 5: {
                        Intent intent = new Intent(getApplicationContext(), ServiceHistoryActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                switch (position) {
                    case 0: {

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still presses call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:+88 01700-000000"));
                        startActivity(callIntent);

                        break;
                    }
                    case 1: {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:999"));
                        startActivity(callIntent);
                        break;
                    }
                    case 2: {
                        // Checks whether the chat app's package is installed. If it is, the deep
                        // link opens; otherwise its store listing opens through a market URI.
                        AppPackageClass messAppIsIn = new AppPackageClass(MainActivity.this, "com.facebook.orca");
                        if (messAppIsIn.isAppInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/FACEBOOK_PAGE_ID"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca"));
                            startActivity(intent);
                        }
                        break;
                    }
                }
            }
        });
    }

    private void loadNavHeader() {
        // Reads "userPhone" written by LoginActivity.FetchCode. The empty default leaves the
        // header text from the layout unchanged; for example "01712345678" becomes "User ID:
        // 01712345678".
        SharedPreferences prfs = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);

        String fetchName = prfs.getString("userPhone", "");
        if(!fetchName.isEmpty()) {
            txtName.setText(String.format("User ID: %s", fetchName));
        }
    }
private void setUpNavigationView(){

    // Every branch returns true, so each tapped item is reported as handled.
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.nav_home: {
                    // Finishing and restarting with the same intent rebuilds the screen, which
                    // also reloads the drawer header.
                    Intent i = getIntent();
                    finish();
                    startActivity(i);
                    return true;
                }
                case R.id.nav_website: {
                    // Same connectivity rule as in LoginActivity: a null network or one not
                    // connecting shows a toast instead of opening the page.
                    NetworkInfo network  = cm.getActiveNetworkInfo();
                    boolean isConnected = network != null && network.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(MainActivity.this,"Please turn on Internet Connection!", Toast.LENGTH_LONG).show();

                    } else {
                        Intent i = new Intent(MainActivity.this, WebShowActivity.class);
                        startActivity(i);
                    }
                    return true;
                }
                case R.id.nav_blog: {
                    NetworkInfo network  = cm.getActiveNetworkInfo();
                    boolean isConnected = network != null && network.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(MainActivity.this,"Please turn on Internet Connection!", Toast.LENGTH_LONG).show();

                    } else {
                        Intent i = new Intent(MainActivity.this, BlogActivity.class);
                        startActivity(i);
                    }
                    return true;
                }
                case R.id.nav_call_us: {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:+88 01700-000000"));

                    startActivity(callIntent);
                    return true;
                }
                case R.id.nav_national_help_line: {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:999"));

                    startActivity(callIntent);
                    return true;
                }
                case R.id.nav_chat: {
                    AppPackageClass messAppIsIn = new AppPackageClass(MainActivity.this, "com.facebook.orca");
                    if(messAppIsIn.isAppInstalled()){
                        Uri uri =Uri.parse("fb://messaging/FACEBOOK_PAGE_ID");
                        Intent i = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(i);
                    }else{
                        Uri uri =Uri.parse("market://details?id=com.facebook.orca");
                        Intent i = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(i);
                    }

                    return true;
                }
                case R.id.nav_fb: {
                    // Same pattern as the chat item: an installed package gets the page deep link;
                    // otherwise its store listing opens.
                    AppPackageClass fbAppIsIn = new AppPackageClass(MainActivity.this, "com.facebook.katana");
                    if(fbAppIsIn.isAppInstalled()){
                        Uri uri =Uri.parse("fb://page/FACEBOOK_PAGE_ID");
                        Intent i = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(i);
                    }else{
                        Uri uri =Uri.parse("market://details?id=com.facebook.katana");
                        Intent i = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(i);
                    }

                    return true;
                }
                case R.id.nav_location: {
                    // setPackage restricts the geo intent to one maps package. resolveActivity
                    // returns null when that package cannot handle it, and the code then opens its
                    // store listing instead.
                    Uri gmmIntentUri = Uri.parse("geo:23.8103,90.4125");

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");


                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Uri mapUri =Uri.parse("market://details?id=com.google.android.apps.maps");
                        Intent i = new Intent(Intent.ACTION_VIEW,mapUri);
                        startActivity(i);
                    }
                    return true;
                }
                case R.id.nav_privacy_policy: {
                    Intent ppIntent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                    startActivity(ppIntent);

                    return true;
                }
                // clear() removes every key in the file, including userPhone and user_id. The
                // restart then shows the header without a saved number.
                case R.id.nav_logout:
                    SharedPreferences prfs = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
                    prfs.edit().clear().commit();
                    Intent i = getIntent();
                    finish();
                    startActivity(i);
                    return true;
                // Whichever branch of the toggle runs, the final setChecked(true) leaves any
                // unlisted item checked.
                default:
                    if (item.isChecked()) {
                        item.setChecked(false);
                    } else {
                        item.setChecked(true);
                    }
                    item.setChecked(true);
                    return true;
            }
        }
    });


    // Ties the drawer to the toolbar's navigation button; the two overrides only call through to
    // the base class.
    ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
        @Override
        public void onDrawerClosed(View v) {
            super.onDrawerClosed(v);
        }
        @Override
        public void onDrawerOpened(View v) {
            super.onDrawerOpened(v);
        }
    };
    //Setting the actionbarToggle to drawer layout
    drawer.setDrawerListener(actionBarDrawerToggle);
    //calling sync state is necessary or else the hamburger icon wont show up
    actionBarDrawerToggle.syncState();
}
}
