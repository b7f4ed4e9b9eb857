/*
 * Exercises the babysitter, health-care and job-application forms against a backend started before
 * each test. A test signs a user in, builds a form, fills fields and clicks the order button. It
 * then reads either a validation toast or the dialog that answers the request. send waits for the
 * dialog because the answer arrives after the click returns. Validation is checked by clicking
 * while one field is still empty, reading the toast, filling that field and repeating. The
 * expected messages therefore fix the order in which each form checks its fields.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sr.amarastha.R;
import sr.amarastha.TestSupport;

/** Babysitter and health-care orders and job applications reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Parallel arrays: FORM_TOASTS[i] is the toast expected while FORM[i] is the first empty
     * field, so both must change together.
     */
    static final int[] FORM = {R.id.firstName, R.id.lastName, R.id.city, R.id.area, R.id.comment};
    static final String[] FORM_TOASTS = {"Please write first Name!", "Please write last Name!", "Please write city!",
            "Please write area!", "Please write comment!"};

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each send reaches a live backend unless it is wrapped in
        // withBackendDown.
        TestSupport.startBackend();
    }

    /**
     * Every field gets the same text, because the checks only need the fields to be non-empty.
     */
    static void fill(Activity activity, int... fields) {
        for (int field : fields) {
            ((EditText) activity.findViewById(field)).setText("Rahima");
        }
    }

    /** Sends the order and waits for the dialog that answers it. */
    static String send(Activity activity) {
        activity.findViewById(R.id.orderBtn).performClick();
        // Polls until a dialog message exists, since the reply arrives after performClick returns;
        // the message is then read again to return it.
        TestSupport.waitFor(() -> TestSupport.dialogMessage() != null);
        return TestSupport.dialogMessage();
    }

    /** A babysitter order of a signed-in user with a new phone, sent from a filled form. */
    static NewNannyOrderActivity orderBabysitter(String phone) {
        TestSupport.signIn(phone, "");
        NewNannyOrderActivity activity = Robolectric.setupActivity(NewNannyOrderActivity.class);
        fill(activity, FORM);
        // Success is asserted inside the helper, so callers receive an activity whose request has
        // already been answered.
        assertTrue(send(activity).startsWith("Thanks. Your request has been successful."));
        return activity;
    }

    /** Fills every field that the form has and picks the first real entry of each spinner. */
    static void fillAll(Activity activity) {
        // findViewById returns null for fields missing from a layout, and those are skipped, so
        // one helper serves forms with different field sets.
        for (int field : new int[] {R.id.firstName, R.id.lastName, R.id.city, R.id.area, R.id.comment, R.id.family}) {
            if (activity.findViewById(field) != null) fill(activity, field);
        }
        for (int spinner : new int[] {R.id.service, R.id.age, R.id.education, R.id.gender, R.id.marital_status}) {
            // Selection 1, not 0: the job application's "Please select" toasts show that a spinner
            // at index 0 counts as no choice.
            if (activity.findViewById(spinner) != null) ((Spinner) activity.findViewById(spinner)).setSelection(1);
        }
    }

    private static void checksEachFieldInTurn(Activity activity) {
        // Click, expect the toast for field i, then fill that field; after the loop every FORM
        // field is filled.
        for (int i = 0; i < FORM.length; i++) {
            activity.findViewById(R.id.orderBtn).performClick();
            assertEquals(FORM_TOASTS[i], ShadowToast.getTextOfLatestToast());
            fill(activity, FORM[i]);
        }
    }

    private static void fails(Activity activity) {
        // Sends while withBackendDown keeps the backend unavailable and expects the failure
        // dialog; the form stays filled, so a later send can still succeed.
        assertEquals("Sorry! the request has failed. Please try again. For any query, please use 'Live Chat' option.",
                TestSupport.withBackendDown(() -> send(activity)));
    }

    @Test
    public void babysitterOrderIsSentAndOkLeadsHome() {
        NewNannyOrderActivity activity = orderBabysitter("01911000001");
        // A successful order leaves a numeric user_id in the shared preference file.
        String userId = activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getString("user_id", "");
        assertTrue(userId.matches("\\d+"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the form is finishing before reading the started intent, so the intent to
        // MainActivity is checked only after the OK click has closed the form.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void babysitterFormShowsTheCostAndRefusesEachEmptyFieldAndAFailedRequest() {
        TestSupport.signIn("01911000002", "");
        NewNannyOrderActivity activity = Robolectric.setupActivity(NewNannyOrderActivity.class);
        // The cost dialog's message is read straight away, without waitFor.
        activity.findViewById(R.id.costBtn).performClick();
        assertEquals(activity.getString(R.string.nanny_cost), TestSupport.dialogMessage());
        checksEachFieldInTurn(activity);
        // Reached with every FORM field filled by checksEachFieldInTurn, so the failure comes from
        // the backend rather than from validation.
        fails(activity);
    }

    @Test
    public void healthCareOrderNeedsAServiceAndIsSent() {
        TestSupport.signIn("01911000003", "");
        NewHealthCareOrderActivity activity = Robolectric.setupActivity(NewHealthCareOrderActivity.class);
        activity.findViewById(R.id.costBtn).performClick();
        assertEquals(activity.getString(R.string.health_cost), TestSupport.dialogMessage());
        fill(activity, FORM);
        activity.findViewById(R.id.orderBtn).performClick();
        // All text fields are filled, so the only check left is the service spinner at its default
        // entry.
        assertEquals("Please Select Service!", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.service)).setSelection(2);
        // Selection 2 is accepted as well, not only entry 1.
        assertTrue(send(activity).startsWith("Thanks. Your request has been successful."));
    }

    @Test
    public void jobApplicationChecksEveryFieldInOrderThenIsSent() {
        TestSupport.signIn("01911000004", "");
        NewProviderActivity activity = Robolectric.setupActivity(NewProviderActivity.class);
        // Pairs of a field id and the toast expected while that field is the first empty one; the
        // array order is the form's validation order, with the service spinner before the name
        // fields.
        Object[] steps = {R.id.service, "Please select service!", R.id.firstName, "Please write first Name!",
                R.id.lastName, "Please write last Name!", R.id.city, "Please write city!", R.id.area, "Please write area!",
                R.id.age, "Please select age!", R.id.education, "Please select education!",
                R.id.gender, "Please select gender!", R.id.marital_status, "Please select marital status!",
                R.id.family, "Please write about family!"};
        for (int i = 0; i < steps.length; i += 2) {
            activity.findViewById(R.id.orderBtn).performClick();
            assertEquals(steps[i + 1], ShadowToast.getTextOfLatestToast());
            // A spinner is satisfied by choosing entry 1, a text field by filling it.
            if (activity.findViewById((int) steps[i]) instanceof Spinner) {
                ((Spinner) activity.findViewById((int) steps[i])).setSelection(1);
            } else {
                fill(activity, (int) steps[i]);
            }
        }
        // Every field is valid by now; the failed send followed by a successful one shows the same
        // filled form can be sent again after a backend failure.
        fails(activity);
        assertEquals("Thanks. Your application has been successful. For any query, please use 'Live Chat' option.",
                send(activity));
    }

    @Test
    public void jobApplicationWithNoStoredPhoneIsNotReportedSent() {
        // No signIn call here, so the fully filled form still gets the failure dialog instead of
        // the success message.
        NewProviderActivity activity = Robolectric.setupActivity(NewProviderActivity.class);
        fillAll(activity);
        assertTrue(send(activity).startsWith("Sorry! the request has failed."));
    }

    @Test
    public void formsClosedWhileSendingLeaveNoDialog() throws Exception {
        TestSupport.signIn("01911000005", "");
        // Covers the older babysitter form too; each form is built, filled and submitted inside
        // the lambda.
        for (Class<? extends Activity> form : List.of(NewNannyOrderActivity.class, NewNannyOrderActivityOld.class,
                NewHealthCareOrderActivity.class, NewProviderActivity.class)) {
            // The lambda returns the controller, so destroyedWhileWaiting gets the screen whose
            // request is still pending after the click.
            TestSupport.destroyedWhileWaiting(() -> {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(form).setup();
                fillAll(screen.get());
                screen.get().findViewById(R.id.orderBtn).performClick();
                return screen;
            });
        }
    }
}
