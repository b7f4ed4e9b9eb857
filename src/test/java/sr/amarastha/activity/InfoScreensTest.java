/*
 * Checks the three static screens under Robolectric. The service list must show exactly the
 * service_packages array in order, and the website and privacy policy WebViews must each load
 * their own URL resource. On every screen the up arrow must finish the activity.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.amarastha.R;

/** The service packages, the website and the privacy policy, each with the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static View content(Activity activity) {
        // The activity's own view is the first child of android.R.id.content, the frame that
        // setContentView fills.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void upGoesBack(Activity activity) {
        // clickMenuItem delivers the up item to onOptionsItemSelected, which calls onBackPressed,
        // and with nothing else to pop that finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void servicePackagesAreListed() {
        ServiceListActivity activity = Robolectric.setupActivity(ServiceListActivity.class);
        ListAdapter list = ((ListView) content(activity)).getAdapter();
        String[] packages = activity.getResources().getStringArray(R.array.service_packages);
        // Items are read through toString so they compare as strings with the resource array,
        // position by position.
        String[] shown = new String[list.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = list.getItem(i).toString();
        }
        assertArrayEquals(packages, shown);
        upGoesBack(activity);
    }

    @Test
    public void websiteAndPrivacyPolicyLoadTheirPages() {
        Class<?>[] screens = {WebShowActivity.class, PrivacyPolicyActivity.class};
        int[] pages = {R.string.website_url, R.string.privacy_policy_url};
        for (int i = 0; i < screens.length; i++) {
            // screens[i] and pages[i] are paired by index, so the two arrays must stay in the same
            // order.
            Activity activity = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            WebView web = (WebView) content(activity);
            assertEquals(activity.getString(pages[i]), shadowOf(web).getLastLoadedUrl());
            upGoesBack(activity);
        }
    }
}
