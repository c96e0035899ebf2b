/*
 * Drives three screens into service failures and checks both the alert shown and the single HTML
 * mail report that follows. setUp starts or reuses the shared services and empties the mailboxes,
 * so each test begins with no mail. report then waits for one message, checks its headers and
 * common fields, and purges it again, so one test can provoke and check several failures in turn.
 * Each screen is opened through TestServices.open, which runs AsyncTasks in line and drains the
 * main looper before the assertions.
 */
package ac.in.ignou.Viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.widget.ListView;

import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Service failures: the alert, and the HTML report that arrives at the mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {
    @Before
    public void setUp() throws Exception {
        TestServices.start();
    }

    /** The one report received, checked for its address, subject, HTML form and URL; its body. */
    private static String report(String to, String url) throws Exception {
        // Waits up to 5000 ms for at least one message, so a report sent off the test thread can
        // still arrive; after that, exactly one must be present.
        assertTrue(TestServices.mail.waitForIncomingEmail(5000, 1));
        MimeMessage[] received = TestServices.mail.getReceivedMessages();
        assertEquals(1, received.length);
        // Only the first recipient is checked. The expected To address depends on the screen:
        // programme and course failures go to one address and block failures to another in the
        // tests below.
        assertEquals(to, received[0].getAllRecipients()[0].toString());
        assertEquals(Config.EMAIL, received[0].getFrom()[0].toString());
        assertEquals("Exception in app", received[0].getSubject());
        assertTrue(received[0].getContentType().startsWith("text/html"));
        // getInputStream gives the decoded content, read here as UTF-8, so the label checks below
        // see plain HTML text.
        String body = new String(received[0].getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("<b>URL: </b>" + url));
        assertTrue(body, body.contains("<b>IP: </b>"));
        assertTrue(body, body.contains("<b>Android OS Version: </b>" + Build.VERSION.RELEASE));
        // Purging here lets a second failure in the same test again be counted as exactly one
        // report.
        TestServices.mail.purgeEmailFromAllMailboxes();
        return body;
    }

    @Test
    public void programmesThatAreNotTheExpectedJsonOrDoNotComeAreReported() throws Exception {
        TestServices.open(ProgrammeActivity.class, "ptype", "Diploma");
        assertEquals("Error in accessing Diploma Programme WebService. Please contact on apphelp@mail.example", TestServices.alertMessage());
        // Besides the common fields, the Diploma report body must also contain pTitle.
        assertTrue(report("appreports@mail.example", Config.API_URL + "programmes/t/Diploma").contains("pTitle"));

        TestServices.open(ProgrammeActivity.class, "ptype", "Others");
        // The alert wording differs from the Diploma case: for Others the test expects the
        // no-response message.
        assertEquals("No response from server accessing Others Programmes. Please contact on apphelp@mail.example", TestServices.alertMessage());
        report("appreports@mail.example", Config.API_URL + "programmes/t/Others");
    }

    @Test
    public void coursesThatAreNotTheExpectedJsonOrDoNotComeAreReported() throws Exception {
        TestServices.open(CourseActivity.class, "P_ID", "3", "P_Code", "MADE");
        assertEquals("Error in accessing MADE Programme WebService. Please contact on apphelp@mail.example", TestServices.alertMessage());
        // As with programmes, the first course report must also contain cTitle.
        assertTrue(report("appreports@mail.example", Config.API_URL + "courses/p/3").contains("cTitle"));

        TestServices.open(CourseActivity.class, "P_ID", "2", "P_Code", "MBA");
        assertEquals("No response from server accessing MBA Programme. Please contact on apphelp@mail.example", TestServices.alertMessage());
        report("appreports@mail.example", Config.API_URL + "courses/p/2");
    }

    @Test
    public void aBlockWithNoFileIsReportedAndABlockListErrorLeadsBackToTheCourses() throws Exception {
        // The storage permission is granted before the screen opens, so the tap below is expected
        // to end in the download report rather than a permission outcome.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BlockActivity activity = TestServices.open(BlockActivity.class, "C_ID", "11", "C_Code", "MCS011");
        // Tapping the second row starts that block's download; idle then runs what it posts to the
        // main thread before the alert is read.
        shadowOf((ListView) activity.findViewById(R.id.block_list)).performItemClick(1);
        TestServices.idle();
        assertEquals("Resource not found. Please try again after some time.", TestServices.alertMessage());
        // Block reports carry the content URL of the download, not the API URL.
        report("appsupport@mail.example", Config.CONTENT_URL + "blocks/download/112");

        activity = TestServices.open(BlockActivity.class, "C_ID", "13", "C_Code", "MCS013");
        assertEquals("No response from server accessing MCS013 Course. Please contact on helpdesk@mail.example", TestServices.alertMessage());
        report("appsupport@mail.example", Config.CONTENT_URL + "blocks/c/13");
        // Here OK ends the screen without starting another one. On the programme screen's offline
        // alert, OK leads to MainActivity instead.
        TestServices.clickAlertOk();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
