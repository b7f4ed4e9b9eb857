/*
 * Runs the bill history, service history, blog and notification screens under Robolectric against
 * the local backend. It checks the rows they show, the dialog they show when there are none, the
 * toast on an offline refresh, and that closing a screen mid-request leaves no dialog. The screens
 * load asynchronously, so rows runs the main looper until either an adapter or a dialog appears.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sr.amarastha.R;
import sr.amarastha.TestSupport;

/** Bill and service history, the blog and the notification screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The backend starts once per JVM, and later calls return at once because the property is
     * already set.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /** The grid's rows once loaded; null when a dialog says there are none. */
    private static ListAdapter rows(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Either outcome ends the wait: a set adapter means the load succeeded, and a dialog
        // message means it reported none; with neither, waitFor fails after 15 seconds.
        TestSupport.waitFor(() -> grid.getAdapter() != null || TestSupport.dialogMessage() != null);
        return grid.getAdapter();
    }

    @Test
    public void billHistoryOldAndNewShowTheUsersInvoices() {
        TestSupport.signIn("01712345678", "1001");
        // Both billing screens run for the same stored user 1001 and must show the same two rows.
        for (Class<? extends Activity> screen : List.of(BillingHistoryActivity.class, BillingHistoryActivityOld2.class)) {
            ListAdapter rows = rows(Robolectric.setupActivity(screen));
            assertEquals(2, rows.getCount());
            assertEquals("Invoice INV-0001, 2026-10-31\n15000 Tk, Paid", rows.getItem(0).toString());
            assertEquals("Invoice INV-0002, 2026-11-30\n15000 Tk, Due", rows.getItem(1).toString());
        }
    }

    @Test
    public void historiesAndBlogClosedWhileLoadingLeaveNoDialog() throws Exception {
        TestSupport.signIn("01712345678", "1001");
        for (Class<? extends Activity> screen : List.of(BillingHistoryActivity.class, BillingHistoryActivityOld2.class,
                ServiceHistoryActivity.class, BlogActivity.class)) {
            // Each screen is built with setup, so its request starts right away;
            // destroyedWhileWaiting then holds that request, destroys the screen and checks that
            // no dialog remains.
            TestSupport.destroyedWhileWaiting(() -> Robolectric.buildActivity(screen).setup());
        }
    }

    @Test
    public void billHistoryWithNoneOrOfflineSaysSoAndRefreshLoadsAgain() {
        // This user id is expected to have no invoices, so the load ends in the no-history dialog
        // and no grid adapter is set.
        TestSupport.signIn("01922000001", "999999");
        BillingHistoryActivity activity = Robolectric.setupActivity(BillingHistoryActivity.class);
        assertNull(rows(activity));
        assertEquals("Sorry! No bill history found.", TestSupport.dialogMessage());
        // With no active network the refresh button's check fails, so a toast shows instead of a
        // new request and the grid stays hidden.
        TestSupport.offline(activity);
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("Please turn on Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void serviceHistoryListsTheOrderJustSent() {
        // OrderTest.orderBabysitter places an order for this phone first, so the history holds
        // just that order; only the start and end are checked because the middle holds the order's
        // date.
        OrderTest.orderBabysitter("01922000002");
        ServiceHistoryActivity activity = Robolectric.setupActivity(ServiceHistoryActivity.class);
        ListAdapter rows = rows(activity);
        assertEquals(1, rows.getCount());
        assertTrue(rows.getItem(0).toString().startsWith("Babysitter (day)\n"));
        assertTrue(rows.getItem(0).toString().endsWith(", Pending"));
    }

    @Test
    public void serviceHistoryWithNoneSaysSo() {
        TestSupport.signIn("01922000003", "999999");
        assertNull(rows(Robolectric.setupActivity(ServiceHistoryActivity.class)));
        assertEquals("Sorry! No service history found.", TestSupport.dialogMessage());
    }

    @Test
    public void blogListsThePostsTitlesAndDates() {
        // The row text is the HTML-decoded title, then the date with its 'T' replaced by a space,
        // as BlogViewModel builds it.
        ListAdapter rows = rows(Robolectric.setupActivity(BlogActivity.class));
        assertEquals(2, rows.getCount());
        assertEquals("Caring for a newborn at home\n2026-11-20 10:00:00", rows.getItem(0).toString());
    }

    @Test
    public void blogWithNoPostsSaysSoAndRefreshNeedsTheNetwork() {
        // The fetchers point at a closed port only while the screen is created and its load fails,
        // and the property is restored afterwards.
        BlogActivity activity = TestSupport.withBackendDown(() -> {
            BlogActivity blog = Robolectric.setupActivity(BlogActivity.class);
            assertNull(rows(blog));
            return blog;
        });
        assertEquals("\u09a6\u09c1\u0983\u0996\u09bf\u09a4, \u0995\u09cb\u09a8 \u09ac\u09cd\u09b2\u0997 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964",
                TestSupport.dialogMessage());
        TestSupport.offline(activity);
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("Please turn on Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationShowsItsDialogWhoseButtonsOpenTheHistories() {
        Intent intent = new Intent().putExtra("title", "Bill paid").putExtra("message", "Thank you");
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL};
        Class<?>[] screens = {BillingHistoryActivity.class, ServiceHistoryActivity.class};
        // A fresh activity is built for each button because each click finishes the screen; the
        // positive button must open billing history and the neutral one service history.
        for (int i = 0; i < buttons.length; i++) {
            NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Bill paid", shadowOf(dialog).getTitle().toString());
            assertEquals("Thank you", shadowOf(dialog).getMessage().toString());
            dialog.getButton(buttons[i]).performClick();
            TestSupport.waitFor(activity::isFinishing);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Resetting first keeps a dialog from the loop above from being seen; started with no
        // extras, the screen must show no dialog.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(NotificationActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
