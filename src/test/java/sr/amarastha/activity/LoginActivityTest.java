/*
 * Exercises the SMS sign-in screen against the local backend. A code is requested for a phone and
 * read back from the backend's log, then entered; success must start MainActivity and store the
 * phone, password and contact id. Other tests cover a refused code, the input checks, the offline
 * toast, closing while verifying, and that order and history screens send a user with no stored
 * password here. setUp builds a fresh LoginActivity for each test.
 */
package sr.amarastha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sr.amarastha.R;
import sr.amarastha.TestSupport;

/** Sign-in by SMS code, and the screens that lead to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Both fields are always set, even to an empty code, so input left from an earlier step cannot
     * leak into the next one.
     */
    private void type(String phone, String code) {
        ((EditText) activity.findViewById(R.id.user_id)).setText(phone);
        ((EditText) activity.findViewById(R.id.veriCode)).setText(code);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    /**
     * codeFor reads the code for this phone from the backend's log, where each SMS it would send
     * is written.
     */
    private String codeSentTo(String phone) {
        type(phone, "");
        activity.findViewById(R.id.codeBtn).performClick();
        return TestSupport.codeFor(phone);
    }

    private Intent verify(String phone, String code) {
        type(phone, code);
        // Clearing the toasts first lets the wait below tell a new refusal toast from an older
        // one.
        ShadowToast.reset();
        activity.findViewById(R.id.verifyBtn).performClick();
        // Either outcome ends the wait: a started activity on success, or a toast on refusal;
        // getNextStartedActivity then takes that intent, or returns null when only a toast
        // appeared.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCodeSentBySmsSignsInAndTheHeaderShowsThePhone() {
        String code = codeSentTo("01712345678");
        Intent main = verify("01712345678", code);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Sign-in stores the phone itself as the password, the same values TestSupport.signIn
        // writes.
        assertEquals("01712345678", prefs().getString("password", ""));
        assertEquals("1001", prefs().getString("user_id", ""));
        // The intent that sign-in started is used to build the home screen, as it would open after
        // sign-in.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("User ID: 01712345678", TestSupport.header(home));
    }

    @Test
    public void aWrongCodeIsRefusedAndAnotherPhoneIsAnotherContact() {
        String code = codeSentTo("01812345678");
        // The wrong code can never equal the real one: 654321 when the real code happens to be
        // 123456, and 123456 otherwise.
        assertNull(verify("01812345678", code.equals("123456") ? "654321" : "123456"));
        assertEquals("Sorry, verification was unsuccessful!", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("password", ""));
        verify("01812345678", code);
        // The default 1001 makes this fail both when no id was stored and when this phone was
        // given the first phone's contact id.
        assertNotEquals("1001", prefs().getString("user_id", "1001"));
    }

    @Test
    public void closedWhileVerifyingLeavesNoDialog() throws Exception {
        // The click starts a verification that the held socket never answers, so the screen is
        // destroyed while its request is still open.
        TestSupport.destroyedWhileWaiting(() -> {
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
            activity = screen.get();
            type("01712345678", "123456");
            activity.findViewById(R.id.verifyBtn).performClick();
            return screen;
        });
    }

    @Test
    public void checksThePhoneTheCodeAndTheNetwork() {
        EditText phone = activity.findViewById(R.id.user_id);
        // The errors appear as the text changes: first for a leading digit other than 0, then for
        // a twelfth digit.
        phone.setText("1");
        assertEquals("Must start with 0", phone.getError().toString());
        phone.setText("017123456789");
        assertEquals("11 digits required!", phone.getError().toString());
        type("1712345678", "1");
        activity.findViewById(R.id.codeBtn).performClick();
        assertEquals("Mobile no must start with 0!", ShadowToast.getTextOfLatestToast());
        type("0171234567", "1");
        activity.findViewById(R.id.verifyBtn).performClick();
        assertEquals("Mobile no must have 11 digits!", ShadowToast.getTextOfLatestToast());
        // A code made of one space counts as no code.
        type("01712345678", " ");
        activity.findViewById(R.id.verifyBtn).performClick();
        assertEquals("You must provide verification code!", ShadowToast.getTextOfLatestToast());
        // With a valid phone entered, going offline makes the code button show the connection
        // toast instead of requesting a code.
        TestSupport.offline(activity);
        activity.findViewById(R.id.codeBtn).performClick();
        assertEquals("Please turn on Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersAndHistoriesLeadToSignInWithoutAStoredPassword() {
        // No sign-in is stored in this test, so each of these screens must start LoginActivity as
        // soon as it is created.
        Class<?>[] screens = {NewNannyOrderActivity.class, NewHealthCareOrderActivity.class, NewProviderActivity.class,
                BillingHistoryActivity.class, ServiceHistoryActivity.class};
        for (Class<?> screen : screens) {
            Activity opened = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            Intent next = shadowOf(opened).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
