/*
 * Drives the home screen under Robolectric. setUp signs a user in and then creates the activity.
 * Each test reads tile labels or clicks grid tiles and drawer items, then inspects the intent the
 * activity started next. The helpers share the single activity field. tap and drawer each take one
 * started intent, so each call sees only the intent its own click produced. Changes to the shadow
 * package manager, through install and the resolve info in the drawer test, switch the chat, page
 * and location actions from store links to app links.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sr.amarastha.R;
import sr.amarastha.TestSupport;

/** The home screen, its tiles and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before the activity exists, so the created screen already sees the signed-in phone
        // that the header assertion expects.
        TestSupport.signIn("01712345678", "1001");
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Relies on the adapter item's toString, so the assertions assume the adapter's items render
     * as their visible labels.
     */
    private String label(int gridId, int position) {
        return ((GridView) activity.findViewById(gridId)).getAdapter().getItem(position).toString();
    }

    private Intent tap(int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Passing a null view and the position as both position and id calls the grid's item-click
        // listener directly, without laying out child views.
        grid.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so consecutive taps never see an
        // earlier intent; it returns null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Flags 0 runs the same handler that tapping the drawer item would.
        nav.getMenu().performIdentifierAction(itemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Once registered, the package counts as installed for the rest of the test, which is what
        // flips the later chat and page intents to app links.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void showsTilesDrawerToggleAndStoredPhone() {
        // Positions 0 to 5 of the first grid in display order; homeTilesOpenTheirScreens uses the
        // same indices, so tile i's label and screen must stay paired.
        String[] services = {"Babysitter", "Health Care", "Service Package", "Apply for Job", "Bill History", "Service History"};
        for (int i = 0; i < services.length; i++) {
            assertEquals(services[i], label(R.id.customgrid, i));
        }
        String[] contacts = {"Call Us", "Call 999", "Live Chat"};
        for (int i = 0; i < contacts.length; i++) {
            assertEquals(contacts[i], label(R.id.gridView2, i));
        }
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals("User ID: 01712345678", TestSupport.header(activity));
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        Class<?>[] screens = {NewNannyOrderActivity.class, NewHealthCareOrderActivity.class, ServiceListActivity.class,
                NewProviderActivity.class, BillingHistoryActivity.class, ServiceHistoryActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(R.id.customgrid, i).getComponent().getClassName());
        }
    }

    @Test
    public void contactTilesDialAndOpenChatOrItsStorePage() {
        assertEquals(Uri.parse("tel:+88 01700-000000"), tap(R.id.gridView2, 0).getData());
        assertEquals(Uri.parse("tel:999"), tap(R.id.gridView2, 1).getData());
        // Without the package the chat tile falls back to a store page; the same tile gives the
        // app link once the package is registered below.
        assertEquals("market://details?id=com.facebook.orca", tap(R.id.gridView2, 2).getDataString());
        install("com.facebook.orca");
        assertEquals("fb://messaging/FACEBOOK_PAGE_ID", tap(R.id.gridView2, 2).getDataString());
    }

    @Test
    public void drawerItemsStartWhatTheyName() {
        assertEquals(Intent.ACTION_DIAL, drawer(R.id.nav_call_us).getAction());
        assertEquals("tel:999", drawer(R.id.nav_national_help_line).getDataString());
        assertEquals("market://details?id=com.facebook.orca", drawer(R.id.nav_chat).getDataString());
        assertEquals("market://details?id=com.facebook.katana", drawer(R.id.nav_fb).getDataString());
        install("com.facebook.katana");
        assertEquals("fb://page/FACEBOOK_PAGE_ID", drawer(R.id.nav_fb).getDataString());
        assertEquals("market://details?id=com.google.android.apps.maps", drawer(R.id.nav_location).getDataString());
        // Registering a resolver for this exact map intent lets the package manager resolve it, so
        // the location item switches from the store page to the geo link.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:23.8103,90.4125")).setPackage("com.google.android.apps.maps");
        ResolveInfo mapsApp = new ResolveInfo();
        mapsApp.activityInfo = new ActivityInfo();
        mapsApp.activityInfo.packageName = "com.google.android.apps.maps";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(maps, mapsApp);
        assertEquals("geo:23.8103,90.4125", drawer(R.id.nav_location).getDataString());
        assertEquals(WebShowActivity.class.getName(), drawer(R.id.nav_website).getComponent().getClassName());
        assertEquals(BlogActivity.class.getName(), drawer(R.id.nav_blog).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), drawer(R.id.nav_privacy_policy).getComponent().getClassName());
        // Home starts a new MainActivity and finishes the current one, as the next assertion
        // checks.
        assertEquals(MainActivity.class.getName(), drawer(R.id.nav_home).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void websiteAndBlogNeedTheNetwork() {
        // With the network reported off, the website and blog items start nothing and show a toast
        // instead.
        TestSupport.offline(activity);
        assertNull(drawer(R.id.nav_website));
        assertNull(drawer(R.id.nav_blog));
        assertEquals("Please turn on Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsThePhoneAndRestarts() {
        // Logout both finishes the screen and returns an intent, which is then used to build a
        // fresh MainActivity.
        Intent restart = drawer(R.id.nav_logout);
        assertTrue(activity.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The new screen's header falls back to the app name because no phone is stored any more.
        assertEquals(activity.getString(R.string.app_name), TestSupport.header(again));
        // The whole preference file is empty afterwards, not just the phone entry.
        assertTrue(activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
