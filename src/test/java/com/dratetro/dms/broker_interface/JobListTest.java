/*
 * Tests JobList against an in-memory broker. Before each test, setUp registers the Render and
 * Print services and three jobs: j1 for alice, Processing at 25 percent; j2 for bob, Done 48 hours
 * ago, with parameters and results; and j3 for alice, Pending. It then connects the list. The
 * tests cover counting, the list and its updates, detail rows, state changes and their refusals,
 * filters, purging, the last status, disconnecting and the debug log. The helpers reduce rows to
 * short strings so each expectation fits on one line.
 */
package com.dratetro.dms.broker_interface;

import static org.junit.Assert.*;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.Parameter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class JobListTest {

    /**
     * Fully qualified names; AddService gives them the user names "Render" and "Print".
     */
    static final String RENDER = "com.example.Render";
    static final String PRINT = "com.example.Print";

    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh broker and
     * list.
     */
    BrokerProxy broker = new BrokerProxy();
    JobList jobList = new JobList();

    @Before
    public void setUp() {
        broker.AddService(RENDER, "Render");
        broker.AddService(PRINT, "Print");
        JobInfo j1 = job("j1", RENDER, "alice", 2);
        j1.setJobStatus(new JobStatus(25.0, 3, 12, 90000));
        broker.AddJob(j1, null, null);
        JobInfo j2 = job("j2", PRINT, "bob", 3);
        // Finished 48 hours ago, so a purge window of 24 hours covers it.
        j2.setCompleteTime(new Date(System.currentTimeMillis() - 48 * 3600000L));
        j2.setNotify(new NotifyInfo(true, true, false, "bob@example.com", 0));
        JobParameterList params = new JobParameterList();
        params.addElement(new Parameter("copies", "Copies", 2));
        // The details test expects a single parameter row, so this JOBINFO_ parameter must be left
        // out of the rows.
        params.addElement(new Parameter("JOBINFO_Name", null, "x"));
        JobParameterList results = new JobParameterList();
        // A null UI name makes the row fall back to the plain name "pages".
        results.addElement(new Parameter("pages", null, 24));
        broker.AddJob(j2, params, results);
        broker.AddJob(job("j3", PRINT, "alice", 1), null, null);
        jobList.SetProxy(broker);
        // Connecting loads the jobs; after this call the count is 3.
        jobList.SetCID(new ConnectionID("admin@localhost"));
    }

    static JobInfo job(String id, String service, String user, int state) {
        JobInfo ji = new JobInfo();
        ji.setID(new JobID(id));
        ji.setService(service);
        ji.setUser(user);
        ji.setState(state);
        ji.setSubmitTime(new Date());
        return ji;
    }

    /**
     * Joins each row's ID and state ID with spaces; for example j1 while Processing gives "j10".
     */
    static String ids(Vector list) {
        String s = "";
        for (Object o : list) {
            s += ((JobDisplayInfo) o).jobid + ((JobDisplayInfo) o).state + " ";
        }
        return s.trim();
    }

    /**
     * Returns the first row with that name, or null when no row has it.
     */
    static String value(Vector<Params> rows, String name) {
        for (Params p : rows) {
            if (p.name.equals(name)) {
                return p.value;
            }
        }
        return null;
    }

    Vector<Params> info(String id) {
        Vector<Params> info = new Vector<Params>();
        // Fails the test unless the call reports success.
        assertTrue(jobList.GetJobDetails(id, new LTB(), info, new Vector<Params>(), new Vector<Params>()));
        return info;
    }

    @Test
    public void connectLoadsTheJobs() {
        assertEquals(0, new JobList().GetCount());
        assertEquals(3, jobList.GetCount());
    }

    @Test
    public void getJobList() {
        Vector list = jobList.GetJobList();
        // Rows follow the order in which the jobs were added to the broker.
        assertEquals("j10 j21 j32", ids(list));
        JobDisplayInfo j1 = (JobDisplayInfo) list.elementAt(0);
        // 25.0 percent is truncated to 25.
        assertEquals(25, j1.pcomplete);
        assertEquals("Render", j1.service);
    }

    @Test
    public void getJobListUpdates() {
        LTB top = new LTB();
        jobList.GetJobList();
        // The first update call still returns all three rows, and a new job has not yet appeared,
        // so top stays false.
        assertEquals("j10 j21 j32", ids(jobList.GetJobListUpdates(top)));
        assertFalse(top.value);
        // Pending j3 becomes Paused (code 5, shown as '4'). The next update returns only that
        // changed row, and the one after returns nothing.
        assertTrue(jobList.pauseJob("j3"));
        assertEquals("j34", ids(jobList.GetJobListUpdates(top)));
        assertEquals("", ids(jobList.GetJobListUpdates(top)));
        assertFalse(top.value);
        broker.AddJob(job("j4", PRINT, "bob", 1), null, null);
        jobList.GetJobListUpdates(top);
        // A job added at the broker sets top, unlike a changed state.
        assertTrue(top.value);
    }

    @Test
    public void getJobDetails() {
        Vector<Params> info = info("j1");
        assertEquals("Processing", value(info, "State"));
        assertEquals("3 out of 12 items(25.0%)", value(info, "Progress"));
        assertEquals("90s", value(info, "Time Remaining"));
        // j1 has no notification and no batch, so the row reads Disabled.
        assertEquals("<i>Disabled</i>", value(info, "Notification"));

        info = new Vector<Params>();
        Vector<Params> params = new Vector<Params>();
        Vector<Params> results = new Vector<Params>();
        assertTrue(jobList.GetJobDetails("j2", new LTB(), info, params, results));
        assertEquals("Done", value(info, "State"));
        assertEquals("Print", value(info, "Service"));
        assertEquals("On Completion or Error via eMail to address bob@example.com", value(info, "Notification"));
        // Only "copies" is shown, under its UI name, with its value turned into text.
        assertEquals(1, params.size());
        assertEquals("2", value(params, "Copies"));
        assertEquals(1, results.size());
        // Results are present because j2 is Done.
        assertEquals("24", value(results, "pages"));
    }

    @Test
    public void getJobState() {
        assertEquals('0', jobList.GetJobState("j1"));
        // An unknown ID gives '6', the same as Cancelled.
        assertEquals('6', jobList.GetJobState("nope"));
    }

    @Test
    public void cancelJob() {
        Vector ret = jobList.CancelJob(new Vector(Arrays.asList("j3")));
        assertFalse(((BrokerInterfaceStatus) ret.elementAt(0)).IsError());
        assertEquals("Cancelled", value(info("j3"), "State"));

        // An empty ID list still yields one status, carrying the unknown-ID text.
        ret = jobList.CancelJob(new Vector());
        assertEquals(1, ret.size());
        assertTrue(ret.elementAt(0).toString().contains("Unknown job ID"));
    }

    @Test
    public void deleteJobs() {
        // Deleting the Done j2 succeeds, and DeleteJob then returns false; it returns true only
        // when there is an error. Processing j1 can't be deleted, and its status text begins with
        // the ID.
        assertFalse(jobList.DeleteJob("j2"));
        assertEquals(2, jobList.GetCount());
        Vector<BrokerInterfaceStatus> ret = jobList.DeleteJobs(new Vector<String>(Arrays.asList("j1")));
        assertTrue(ret.elementAt(0).IsError());
        assertTrue(ret.elementAt(0).toString().startsWith("j1 "));
        assertEquals('0', jobList.GetJobState("j1"));

        // A broker whose DeleteJobs always answers errBadJobInfo, so DeleteJob must report an
        // error.
        jobList.SetProxy(new BrokerProxy() {
            public DMSResult DeleteJobs(ConnectionID cID, Vector<String> jobs, HashMap results) {
                return DMSResult.errBadJobInfo;
            }
        });
        assertTrue(jobList.DeleteJob("j1"));
    }

    @Test
    public void purgeJobs() {
        // "Allan" matches no user, so nothing is purged and j2 stays Done ('1').
        jobList.PurgeJobs("Allan", "*", 24);
        assertEquals('1', jobList.GetJobState("j2"));
        jobList.CancelJob(new Vector(Arrays.asList("j3")));
        // j3 is now Cancelled, a finished state, but it was submitted just now, so only the
        // 48-hour-old j2 is old enough; afterwards j2 is unknown and reads '6'.
        Vector ret = jobList.PurgeJobs("All", "Print", 24);
        assertFalse(((BrokerInterfaceStatus) ret.elementAt(0)).IsError());
        assertEquals('6', jobList.GetJobState("j2"));
        assertEquals("Cancelled", value(info("j3"), "State"));
    }

    @Test
    public void requeueJob() {
        // Done j2 restarts as Pending ('2'). Processing j1 is not a restartable state, so
        // requeueJob returns false, the reverse of DeleteJob's sense.
        assertTrue(jobList.requeueJob("j2"));
        assertEquals('2', jobList.GetJobState("j2"));
        assertFalse(jobList.requeueJob("j1"));
    }

    @Test
    public void pauseAndResumeJob() {
        // Processing j1 pauses to '4' and resumes to Pending ('2'). A second resume is refused
        // because the job is no longer Paused.
        assertTrue(jobList.pauseJob("j1"));
        assertEquals('4', jobList.GetJobState("j1"));
        assertTrue(jobList.resumeJob("j1"));
        assertEquals('2', jobList.GetJobState("j1"));
        assertFalse(jobList.resumeJob("j1"));
    }

    @Test
    public void setJobPriority() {
        assertFalse(jobList.setJobPriority("j1", 9).IsError());
        assertEquals("9", value(info("j1"), "Priority"));
    }

    @Test
    public void setJobListFilter() {
        // The arguments are user, service and state name. "Allan" leaves no match, and the list is
        // then null rather than empty. "Pe" names no state, so the list stays unfiltered.
        jobList.setJobListFilter("All", "All", "Pending");
        assertEquals("j32", ids(jobList.GetJobList()));
        jobList.setJobListFilter("alice", "All", "All");
        assertEquals("j10 j32", ids(jobList.GetJobList()));
        jobList.setJobListFilter("Allan", "All", "All");
        assertNull(jobList.GetJobList());
        jobList.setJobListFilter("All", "Print", "All");
        assertEquals("j21 j32", ids(jobList.GetJobList()));
        jobList.setJobListFilter("All", "All", "Pe");
        assertEquals("j10 j21 j32", ids(jobList.GetJobList()));
    }

    @Test
    public void getLastStatus() {
        // Leaves an unknown-ID error. It is reported once, and the next read shows Success.
        jobList.GetJobState("nope");
        assertEquals("Last Status: Unknown job ID (Error)", jobList.GetLastStatus().toString());
        assertEquals("Last Status: Success", jobList.GetLastStatus().toString());
    }

    @Test
    public void disconnect() {
        // Once disconnected, details fail and updates come back empty.
        jobList.Disconnect();
        assertFalse(jobList.GetJobDetails("j1", new LTB(), new Vector<Params>(), new Vector<Params>(), new Vector<Params>()));
        assertEquals(0, jobList.GetJobListUpdates(new LTB()).size());
    }

    @Test
    public void logWritesToFile() throws Exception {
        // The log file JobList.dbg sits in the working directory. The expected line starts with @
        // and a time in hours, minutes, seconds and milliseconds, followed by the text without its
        // leading $$.
        JobList.Log("test", JobList.DbgCancelJob, "$$LogTest line");
        String log = new String(Files.readAllBytes(Paths.get("JobList.dbg")));
        assertTrue(log, log.matches("(?s).*\n@\\d\\d:\\d\\d:\\d\\d:\\d{3} ?LogTest line\n.*"));
    }

    // Rules the jobs rest on

    @Test
    public void notificationComesFromTheNearestParentBatch() {
        // j5 belongs to batch b1, and b1 belongs to b2. Only b2 has a notification, so j5's row
        // names it and adds "(as per parent batch)".
        JobInfo b1 = job("b1", PRINT, "alice", 1000);
        b1.setBatchID(new JobID("b2"));
        JobInfo b2 = job("b2", PRINT, "alice", 1000);
        // Errors only, by pop-up, at localhost on port 7000.
        b2.setNotify(new NotifyInfo(false, true, true, "localhost", 7000));
        broker.AddJob(b1, null, null);
        broker.AddJob(b2, null, null);
        JobInfo j5 = job("j5", PRINT, "alice", 1);
        j5.setBatchID(new JobID("b1"));
        broker.AddJob(j5, null, null);
        assertEquals("On Error via Pop-Up at IP address localhost, port 7000 (as per parent batch)",
                value(info("j5"), "Notification"));
    }

    @Test
    public void jobLeavingTheStateFilterIsShownAgain() {
        broker.AddJob(job("j4", PRINT, "bob", 1), null, null);
        jobList.setJobListFilter("All", "All", "Pending");
        LTB top = new LTB();
        // The Pending filter keeps only j3 and j4.
        assertEquals("j32 j42", ids(jobList.GetJobListUpdates(top)));
        jobList.CancelJob(new Vector(Arrays.asList("j3")));
        // j3 is shown once more after being cancelled, even though Cancelled doesn't match the
        // filter. top is set because the filtered set changed.
        assertEquals("j36", ids(jobList.GetJobListUpdates(top)));
        assertTrue(top.value);
    }
}
