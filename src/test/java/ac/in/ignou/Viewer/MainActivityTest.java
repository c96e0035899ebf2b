/*
 * Checks each home-screen button in turn: its label, its background while pressed and after
 * release, and the ProgrammeActivity intent it starts with its label as ptype. No services are
 * needed, because the started screen is only recorded, not run.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachButtonShowsItsPressAndOpensProgrammesOfItsType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = {R.id.btn_master, R.id.btn_bachelor, R.id.btn_diploma, R.id.btn_certificate, R.id.btn_others};
        String[] types = {"Master", "Bachelor", "Diploma", "Certificate", "Others"};
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertEquals(types[i], button.getText().toString());

            // A down and an up at (1, 1) fall inside the button, so the pair counts as a click.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(R.drawable.selected, shadowOf(button.getBackground()).getCreatedFromResId());
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(android.R.color.white, shadowOf(button.getBackground()).getCreatedFromResId());
            TestServices.idle();

            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own button started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProgrammeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("ptype"));
        }
    }
}
