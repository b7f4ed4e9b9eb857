/*
 * Checks that the first-launch flag survives clearing the "sharedpreferences" file, so PrefManager
 * must keep the flag outside that file.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-launch flag lives in its own preference file, which logout leaves alone. */
@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void firstLaunchFlagOutlivesLogout() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh PrefManager for each call shows the flag is read back from storage.
        assertTrue(new PrefManager(context).isFirstTimeLaunch());
        new PrefManager(context).setFirstTimeLaunch(false);
        // Clears the same file that logout empties in MainActivityTest.
        context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(new PrefManager(context).isFirstTimeLaunch());
    }
}
