/*
 * Opens ProgrammeActivity for the Master type against the local content service. It checks the
 * rows shown, search filtering, the extras a tap sends to CourseActivity, and the offline path.
 * Rows read as code, then title. A tap passes the programme's id as P_ID and its code as P_Code,
 * with positions counted in the list as currently filtered.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeActivityTest {
    @Before
    public void setUp() throws Exception {
        TestServices.start();
    }

    @Test
    public void listsTheProgrammesOfItsTypeAndOpensTheTappedOnesCourses() {
        ProgrammeActivity activity = TestServices.open(ProgrammeActivity.class, "ptype", "Master");
        ListView list = activity.findViewById(R.id.programme_list);
        assertEquals("Master", activity.getTitle().toString());
        assertEquals(List.of("MCA Master of Computer Applications", "MBA Master of Business Administration",
                "MADE Master of Arts (Distance Education)"), TestServices.rows(list));

        // Position 1 is the second row, MBA, so the intent must carry P_ID "2".
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("P_ID"));
        assertEquals("MBA", started.getStringExtra("P_Code"));
    }

    @Test
    public void searchNarrowsTheListAndATapOpensTheProgrammeTapped() {
        ProgrammeActivity activity = TestServices.open(ProgrammeActivity.class, "ptype", "Master");
        ListView list = activity.findViewById(R.id.programme_list);
        SearchView search = TestServices.find(activity.getWindow().getDecorView(), SearchView.class);
        // The upper-case query must still match "Arts", so the filter is expected to ignore case.
        // The false argument sets the text without submitting it.
        search.setQuery("ARTS", false);
        assertEquals(List.of("MADE Master of Arts (Distance Education)"), TestServices.rows(list));

        // After filtering, position 0 is MADE, and the extras follow that row rather than the
        // first row of the full list.
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("3", started.getStringExtra("P_ID"));
        assertEquals("MADE", started.getStringExtra("P_Code"));
    }

    @Test
    public void offlineShowsTheAlertFetchesNothingAndOkGoesHome() {
        TestServices.goOffline();
        ProgrammeActivity activity = TestServices.open(ProgrammeActivity.class, "ptype", "Master");
        assertEquals("Please Check Your Internet Connection", TestServices.alertMessage());
        // A null adapter shows that no list was built while offline.
        assertNull(((ListView) activity.findViewById(R.id.programme_list)).getAdapter());

        TestServices.clickAlertOk();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
