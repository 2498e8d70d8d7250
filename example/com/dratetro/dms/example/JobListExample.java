/*
 * Builds an in-memory broker with two services and three jobs, connects a JobList to it and prints
 * the job rows, the detail, parameter and result rows of job-2, and the last status. Services are
 * registered before the jobs, and the JobList gets its proxy before its connection ID, the same
 * order the test setup uses. job() fills the fields that all three jobs share, and print() writes
 * one name/value row per line.
 */
package com.dratetro.dms.example;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.broker_interface.JobDisplayInfo;
import com.dratetro.dms.broker_interface.JobList;
import com.dratetro.dms.broker_interface.LTB;
import com.dratetro.dms.broker_interface.Params;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.Parameter;

import java.util.Date;
import java.util.Vector;

/**
 * A caller's part: hands the stand-in broker a few jobs, connects a JobList to it and prints the
 * job list, one job's details and the last status.
 */
public class JobListExample {

    public static void main(String[] args) {
        BrokerProxy broker = new BrokerProxy();
        broker.AddService("com.example.services.Render", "Render");
        broker.AddService("com.example.services.Print", "Print");

        JobInfo render = job("job-1", "Poster", "com.example.services.Render", 2);
        // 25 percent done, 3 of 12 items, 90000 ms left. The list row shows this as 25, and state
        // 2 (Processing) shows as '0'.
        render.setJobStatus(new JobStatus(25.0, 3, 12, 90000));
        // Null parameters and results are stored as empty lists.
        broker.AddJob(render, null, null);

        JobInfo print = job("job-2", "Report", "com.example.services.Print", 3);
        // State 3 is Done, a finished state, so the broker hands out this job's results. Any
        // unfinished job would answer errJobNotFinished instead.
        print.setCompleteTime(new Date());
        // Notify on completion and on errors; popUp false means by e-mail to the address, so the
        // port is given as 0.
        print.setNotify(new NotifyInfo(true, true, false, "ops@example.com", 0));
        JobParameterList params = new JobParameterList();
        params.addElement(new Parameter("copies", "Copies", 2));
        JobParameterList results = new JobParameterList();
        results.addElement(new Parameter("pages", "Pages printed", 24));
        broker.AddJob(print, params, results);

        // State 1 is Pending, shown as '2' in the list.
        broker.AddJob(job("job-3", "Invoice", "com.example.services.Print", 1), null, null);

        JobList jobList = new JobList();
        jobList.SetProxy(broker);
        jobList.SetCID(new ConnectionID("admin@localhost"));

        // Once connected, the count covers all three jobs; an unconnected JobList reports 0.
        System.out.println("Jobs (" + jobList.GetCount() + "):");
        // A raw Vector whose elements are JobDisplayInfo rows in the order the jobs were added,
        // for example "job-1  Render  state 0  25%".
        Vector list = jobList.GetJobList();
        for (Object o : list) {
            JobDisplayInfo jdi = (JobDisplayInfo) o;
            System.out.println("  " + jdi.jobid + "  " + jdi.service + "  state " + jdi.state + "  " + jdi.pcomplete + "%");
        }

        Vector<Params> info = new Vector<Params>();
        Vector<Params> jobParams = new Vector<Params>();
        Vector<Params> jobResults = new Vector<Params>();
        // Fills the three vectors with name/value rows; the LTB is a flag the call may set. The
        // results come back because job-2 is Done.
        jobList.GetJobDetails("job-2", new LTB(), info, jobParams, jobResults);
        System.out.println("Details of job-2:");
        print(info);
        System.out.println("Parameters:");
        print(jobParams);
        System.out.println("Results:");
        print(jobResults);

        // The test shows that this status reads "Last Status: ..." with the result of the most
        // recent call.
        System.out.println("Last status: " + jobList.GetLastStatus());
    }

    /**
     * User "admin" and a submit time of now. Status, notification and priority stay unset, so a
     * row without a status shows 0 percent.
     */
    static JobInfo job(String id, String name, String service, int state) {
        JobInfo ji = new JobInfo();
        ji.setID(new JobID(id));
        ji.setName(name);
        ji.setService(service);
        ji.setUser("admin");
        ji.setState(state);
        ji.setSubmitTime(new Date());
        return ji;
    }

    /**
     * Each row's value is already a String built for a screen.
     */
    static void print(Vector<Params> rows) {
        for (Params p : rows) {
            System.out.println("  " + p.name + ": " + p.value);
        }
    }
}
