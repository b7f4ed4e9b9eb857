package sr.amarastha;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * What the tests share: the backend stand-in (stubs/backend.js), started once per JVM on a free
 * port, with the app's fetchers pointed at it through the "amarastha.backend" property (its output
 * goes to target/backend.log, where the SMS codes are read); the stored sign-in; a screen destroyed
 * while its request is held; the drawer header; no network; the main looper run until a result
 * shows; the message of the dialog on screen.
 */
public final class TestSupport {

    private static final File LOG = new File("target/backend.log");

    private TestSupport() {
    }

    public static synchronized void startBackend() throws Exception {
        if (System.getProperty("amarastha.backend") != null) return;
        Process process = new ProcessBuilder("node", "stubs/backend.js", "0")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String[] port = new String[1];
        waitFor(() -> (port[0] = lastWord("listening on ")) != null);
        System.setProperty("amarastha.backend", "http://127.0.0.1:" + port[0]);
    }

    /** Runs the step with the app's fetchers pointed at a port where nothing listens. */
    public static <T> T withBackendDown(Supplier<T> step) {
        String backend = System.getProperty("amarastha.backend");
        System.setProperty("amarastha.backend", "http://127.0.0.1:1");
        try {
            return step.get();
        } finally {
            System.setProperty("amarastha.backend", backend);
        }
    }

    /**
     * Starts a screen whose request the backend holds, destroys it as a rotation does, then lets the
     * request fail: the screen's progress dialog must be gone with it and no dialog may show after.
     */
    public static void destroyedWhileWaiting(Supplier<ActivityController<?>> start) throws Exception {
        String backend = System.getProperty("amarastha.backend");
        try (ServerSocket held = new ServerSocket(0)) {
            held.setSoTimeout(15000);
            System.setProperty("amarastha.backend", "http://127.0.0.1:" + held.getLocalPort());
            ActivityController<?> screen = start.get();
            Dialog progress = ShadowDialog.getLatestDialog();
            try (Socket request = held.accept()) {
                screen.pause().stop().destroy();
                assertFalse(progress instanceof ProgressDialog && progress.isShowing());
            }
        } finally {
            System.setProperty("amarastha.backend", backend);
        }
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogMessage());
    }

    /** Takes the device off the network. */
    public static void offline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The text of the home screen's drawer header. */
    public static String header(Activity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.textUserPhone)).getText().toString();
    }

    /** Stores what sign-in stores: the phone, the password and the contact's id. */
    public static void signIn(String phone, String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit()
                .putString("userPhone", phone).putString("password", phone).putString("user_id", userId).commit();
    }

    /** The message of the dialog on screen, a progress dialog aside; null when there is none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The last code that the stand-in sent by SMS to the phone. */
    public static String codeFor(String phone) {
        String[] code = new String[1];
        waitFor(() -> (code[0] = lastWord("SMS to " + phone + ": ")) != null);
        return code[0];
    }

    /** Runs the main looper, where AsyncTask results land, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String lastWord(String prefix) {
        try {
            List<String> lines = Files.readAllLines(LOG.toPath());
            for (int i = lines.size() - 1; i >= 0; i--) {
                String line = lines.get(i);
                if (line.startsWith(prefix)) return line.substring(line.lastIndexOf(' ') + 1);
            }
        } catch (Exception e) {
            // not written yet
        }
        return null;
    }
}
