/*
 * Turns a JobInfo into one job-list row: the ID as text, a one-character state ID, a whole-number
 * percent and the service's user name looked up through KnownServices. IDEquals matches two rows
 * of the same job, while equals also compares the state, percent and service, so it tells whether
 * anything shown has changed.
 */
package com.dratetro.dms.broker_interface;

import com.dratetro.dms.utils.JobInfo;

/**
 * One row of the job list.
 */
public class JobDisplayInfo {

    public String jobid;
    /** State ID, as GetStateID gives it. */
    public char state;
    /** Percent done. */
    public int pcomplete;
    /** The service's user name. */
    public String service;

    public JobDisplayInfo(KnownServices knownServices, JobInfo ji) {
        jobid = ji.getID().toString();
        state = GetStateID(ji);
        // Stays 0 when the job has no status yet.
        pcomplete = 0;
        if (ji.getJobStatus() != null) {
            // The cast truncates toward zero, so 25.9 gives 25.
            pcomplete = (int) ji.getJobStatus().getPercentDone();
        }
        // A service that KnownServices doesn't know is shown by its fully qualified name.
        service = knownServices.getUserName(ji.getService());
    }

    public boolean IDEquals(JobDisplayInfo jdi) {
        return jobid.equals(jdi.jobid);
    }

    public boolean equals(Object o) {
        if (!(o instanceof JobDisplayInfo)) {
            return false;
        }
        JobDisplayInfo jdi = (JobDisplayInfo) o;
        // Service names may be null; two nulls count as equal.
        return IDEquals(jdi) && state == jdi.state && pcomplete == jdi.pcomplete
                && (service == null ? jdi.service == null : service.equals(jdi.service));
    }

    /**
     * '0' Processing, '1' Done or History, '2' Pending, '3' Hold, '4' Paused, '5' Error, '6'
     * Cancelled or anything else.
     */
    public static char GetStateID(JobInfo ji) {
        // The display IDs don't follow the broker codes: Processing (2) becomes '0', both Done (3)
        // and History (1000) become '1', and Cancelled (6) shares '6' with every unlisted code.
        switch (ji.getState()) {
        case 2:
            return '0';
        case 3:
        case 1000:
            return '1';
        case 1:
            return '2';
        case 0:
            return '3';
        case 5:
            return '4';
        case 4:
            return '5';
        default:
            return '6';
        }
    }
}
