/*
 * Checks CourseActivity for programme MCA: the course rows and their order, the extras a tap sends
 * to BlockActivity with and without a search, a tap after a search typed while loading, and the
 * Home and Up actions.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestServices.start();
    }

    @Test
    public void listsTheCoursesFiltersThemAndOpensTheTappedCoursesBlocks() {
        CourseActivity activity = TestServices.open(CourseActivity.class, "P_ID", "1", "P_Code", "MCA");
        ListView list = activity.findViewById(R.id.course_list);
        assertEquals("MCA", activity.getTitle().toString());
        // Each row reads the code, a space, then the title.
        assertEquals(List.of("MCS011 Problem Solving and Programming",
                "MCS012 Computer Organisation and Assembly Language Programming",
                "MCS013 Discrete Mathematics"), TestServices.rows(list));

        // Position 1 is the second row, MCS012, whose id 12 goes out as the string "12".
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("C_ID"));
        assertEquals("MCS012", started.getStringExtra("C_Code"));

        SearchView search = TestServices.find(activity.getWindow().getDecorView(), SearchView.class);
        // After filtering, position 0 is the first row shown, MCS013, not MCS011 from the full
        // list.
        search.setQuery("discrete", false);
        assertEquals(List.of("MCS013 Discrete Mathematics"), TestServices.rows(list));
        shadowOf(list).performItemClick(0);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("13", started.getStringExtra("C_ID"));
        assertEquals("MCS013", started.getStringExtra("C_Code"));
    }

    @Test
    public void aTapAfterASearchTypedWhileLoadingOpensTheRowShown() {
        // The query is typed before the course list loads.
        CourseActivity activity = TestServices.openSearchingWhileLoading(CourseActivity.class, "discrete", "P_ID", "1", "P_Code", "MCA");
        ListView list = activity.findViewById(R.id.course_list);
        String shown = TestServices.rows(list).get(0);
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the code is compared: the first word of the row shown must equal the C_Code sent.
        assertEquals(shown.split(" ")[0], started.getStringExtra("C_Code"));
    }

    @Test
    public void homeOpensTheStartScreenAndUpGoesBack() {
        CourseActivity activity = TestServices.open(CourseActivity.class, "P_ID", "1", "P_Code", "MCA");
        ActionMenuView bar = TestServices.find(activity.getWindow().getDecorView(), ActionMenuView.class);
        // Home is fired through the action bar menu, which reaches the item's own click listener.
        bar.getMenu().performIdentifierAction(R.id.action_home, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Up on the same activity must finish it, as Back would.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
