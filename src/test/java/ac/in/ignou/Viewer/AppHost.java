/*
 * Drives the app screen by screen from a script of taps. run keeps a stack of live activities,
 * applies each tap to the top one, and follows any activity that the tap started by building it
 * from the recorded intent. After each step it prints the top screen and writes any rendered image
 * to a PNG file.
 */
package ac.in.ignou.Viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host here, Robolectric, from its launcher activity, against the
 * stand-ins in stubs/ and GreenMail, and prints each screen. The system property "taps" lists what
 * to tap in turn, separated by "|": a button's or a row's text (or its start), OK on an alert,
 * Up or Home in the action bar, "search:<text>" to type in the search box, "offline" to turn the
 * network off. README.md gives the command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Counts the images written over the whole run, so each PNG gets a new number: image-1.png,
     * image-2.png and so on.
     */
    private int images;

    @Test
    public void run() throws Exception {
        TestServices.start();
        System.out.println("Web service stand-in at " + Config.API_URL + ", mail at " + Config.MAIL_HOST + ":" + Config.MAIL_PORT);
        // Taps go to the top of this stack; a started activity is pushed and a finishing one
        // popped.
        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        print(screens.peek());
        // With no "taps" property, the split gives one empty string, which is skipped, so only the
        // start screen is printed.
        for (String tap : System.getProperty("taps", "").split("\\|")) {
            if (tap.isEmpty())
                continue;
            System.out.println("> tap " + tap);
            Activity screen = screens.peek();
            tap(screen, tap);
            // Called before the outcome is read, so that work queued by the tap, such as a fetch
            // task, has run.
            TestServices.idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Intents without a component are skipped; the first one with a component decides the
            // next screen.
            while (next != null && next.getComponent() == null)
                next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The new activity is built from the intent itself, so its extras reach
                // getIntent(); setup takes it through create, start and resume.
                screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                TestServices.idle();
            } else if (screen.isFinishing() && screens.size() > 1) {
                screens.pop();
            }
            print(screens.peek());
        }
        // Counts the reports that reached the mail server over the whole run.
        if (TestServices.mail.getReceivedMessages().length > 0)
            System.out.println("Reports received by the mail server: " + TestServices.mail.getReceivedMessages().length);
    }

    private static void tap(Activity screen, String tap) {
        // OK goes to an open alert first; with no alert showing, it falls through to the text
        // match, so a button or row starting with OK is tapped instead.
        if (tap.equals("OK") && TestServices.alertMessage() != null) {
            TestServices.clickAlertOk();
        } else if (tap.equals("Up")) {
            shadowOf(screen).clickMenuItem(android.R.id.home);
        } else if (tap.equals("Home")) {
            // Home goes through the action bar's menu, so the click listener that the activity set
            // on that item fires.
            TestServices.find(screen.getWindow().getDecorView(), ActionMenuView.class).getMenu().performIdentifierAction(R.id.action_home, 0);
        } else if (tap.equals("offline")) {
            TestServices.goOffline();
        } else if (tap.startsWith("search:")) {
            // Submit is false, so only onQueryTextChange fires, as when typing; "search:bio" types
            // "bio", the text after the 7-character prefix.
            TestServices.find(screen.getWindow().getDecorView(), SearchView.class).setQuery(tap.substring(7), false);
        } else if (!tap(screen.findViewById(android.R.id.content), tap)) {
            System.out.println("  nothing on this screen reads " + tap);
        }
    }

    /**
     * A depth-first search that stops at the first match; a ListView with an adapter is searched
     * by its row texts only, never by its child views.
     */
    private static boolean tap(View view, String tap) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            List<String> rows = TestServices.rows((ListView) view);
            for (int i = 0; i < rows.size(); i++)
                if (rows.get(i).startsWith(tap))
                    return shadowOf((ListView) view).performItemClick(i);
        } else if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(tap)) {
            // performClick returns false when the view has no click listener, so a matching plain
            // label lets the search go on.
            return view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tap(((ViewGroup) view).getChildAt(i), tap))
                    return true;
        }
        return false;
    }

    /**
     * Prints the title first, then the content views, then any alert on top.
     */
    private void print(Activity screen) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
        if (TestServices.alertMessage() != null)
            System.out.println("  [alert] " + TestServices.alertMessage() + "  [OK]");
    }

    private void print(View view) throws Exception {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            for (String row : TestServices.rows((ListView) view))
                System.out.println("  - " + row);
        } else if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            // Copies the bitmap pixel by pixel; getPixel gives ARGB ints, the same layout that
            // TYPE_INT_ARGB takes, so colours carry over unchanged.
            BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < bitmap.getHeight(); y++)
                for (int x = 0; x < bitmap.getWidth(); x++)
                    image.setRGB(x, y, bitmap.getPixel(x, y));
            // The path is relative to the working directory, and mkdirs creates target/screens for
            // the first image.
            File file = new File("target/screens/image-" + (++images) + ".png");
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
            System.out.println("  [image " + bitmap.getWidth() + "x" + bitmap.getHeight() + ": " + file + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
