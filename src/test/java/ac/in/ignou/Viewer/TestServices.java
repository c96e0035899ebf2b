/*
 * start launches the local content service and GreenMail only on its first call and passes their
 * addresses to the app as system properties. Every call purges mail and makes AsyncTasks run on
 * the calling thread. open then builds an activity from name/value extras and drains the main
 * looper, so the screen's background work and the results it posts have run by the time open
 * returns. The other helpers read list rows and alerts, find views, cut the network and tap the
 * alert button.
 */
package ac.in.ignou.Viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.ContentService;

/**
 * Starts the web-service stand-in and GreenMail on loopback once, points Config at them, and
 * holds the helpers that the screen tests share.
 */
final class TestServices {
    static ContentService service;
    static GreenMail mail;

    /** Starts the services (once) and runs the app's AsyncTasks in line, for repeatable tests. */
    static void start() throws Exception {
        if (service == null) {
            // Port 0 makes the service bind any free port, which url() reads back; GreenMail's
            // dynamic port is likewise read only after start.
            service = new ContentService(Paths.get("stubs/webservice/data"), 0);
            mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
            mail.start();
            System.setProperty("API_URL", service.url());
            System.setProperty("CONTENT_URL", service.url());
            System.setProperty("MAIL_HOST", "127.0.0.1");
            System.setProperty("MAIL_PORT", String.valueOf(mail.getSmtp().getPort()));
            System.setProperty("MAIL_PASSWORD", "report-password");
            // The login is Config.EMAIL, and the password must match the MAIL_PASSWORD set above.
            mail.setUser(Config.EMAIL, Config.EMAIL, "report-password");
        }
        mail.purgeEmailFromAllMailboxes();
        // Each call puts back the in-line executor, undoing a queueing one left by
        // openSearchingWhileLoading.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts an activity of the app with the given extras (name, value, ...) and lets it settle. */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come in name/value pairs, e.g. ("P_ID", "3", "P_Code", "MADE") gives two extras;
        // an odd count throws on the last name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens a list screen, types the query in its search box while the list loads, then lets loading end. */
    static <T extends Activity> T openSearchingWhileLoading(Class<T> type, String query, String... extras) {
        List<Runnable> loading = new ArrayList<>();
        // Tasks are queued instead of run, so the screen finishes setup with its list still
        // loading when the query is typed.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        T activity = open(type, extras);
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery(query, false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The queued tasks run only after the in-line executor is back, so any task they start
        // also runs at once; idle then delivers their results.
        loading.forEach(Runnable::run);
        idle();
        return activity;
    }

    /** The rows of a list as its adapter shows them. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // Pre-order: root is tested before its children, and null is returned when nothing
        // matches.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Turns the device's network off. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Taps the OK of the alert on screen. */
    static void clickAlertOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets whatever the click posts, such as finishing or starting a screen, run before
        // the caller checks.
        idle();
    }

    /** The message of the alert on screen, or null when none shows. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so isShowing decides. The text comes from
        // the app's own R.id.message view, which the dialog must contain.
        if (dialog == null || !dialog.isShowing())
            return null;
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }
}
