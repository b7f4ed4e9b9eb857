/*
 * Starts the local backend, sets up the home activity under Robolectric, and prints the backend
 * address, the activity's name, every text in the drawer's main content and the toolbar's
 * navigation description. Lists and grids are walked through their adapters, because their rows
 * are built by getView rather than held as children.
 */
package sr.amarastha;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sr.amarastha.activity.MainActivity;

/**
 * Starts the app as Android would, its launcher activity under Robolectric with the backend
 * stand-in running, and prints what the first screen shows. Not a test: README's start command
 * runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        // setupActivity takes the activity through creation to resumed, so its views are laid out
        // before they are read.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Backend stand-in: " + System.getProperty("amarastha.backend"));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Only child 0 is printed, and in a DrawerLayout that is the main content.
        print(drawer.getChildAt(0));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Drawer toggle: " + toolbar.getNavigationContentDescription());
    }

    private static void print(View view) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            // Each row is built fresh with no recycled view, so every item the adapter counts is
            // printed, including items that would not fit on screen.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                print(grid.getAdapter().getView(i, null, grid));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
    }
}
