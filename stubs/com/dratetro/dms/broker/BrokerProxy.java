/*
 * Stand-in for the proxy of the DMS broker, a server that can't be had here. It holds jobs and
 * services in memory and does the work of each call that JobList makes. AddJob and AddService
 * hand it its jobs and services.
 */
package com.dratetro.dms.broker;

import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class BrokerProxy {

    protected LinkedHashMap<String, JobInfo> _jobs = new LinkedHashMap<String, JobInfo>();
    protected HashMap<String, JobParameterList> _params = new HashMap<String, JobParameterList>();
    protected HashMap<String, JobParameterList> _results = new HashMap<String, JobParameterList>();
    // fully qualified name -> user name
    protected HashMap<String, String> _services = new HashMap<String, String>();

    /**
     * Hands the broker a job with its parameters and results (either may be null).
     */
    public void AddJob(JobInfo ji, JobParameterList params, JobParameterList results) {
        String id = ji.getID().toString();
        _jobs.put(id, ji);
        _params.put(id, params == null ? new JobParameterList() : params);
        _results.put(id, results == null ? new JobParameterList() : results);
    }

    public void AddService(String fullName, String userName) {
        _services.put(fullName, userName);
    }

    /**
     * Fills services with each service's fully qualified name and its user name.
     */
    public DMSResult GetServices(ConnectionID cID, HashMap services) {
        services.clear();
        services.putAll(_services);
        return DMSResult.errNone;
    }

    /**
     * Copies of the jobs that match the comparator's service and user, when set, and stateFilter
     * ("0" for all). totals gets the number of matches.
     */
    public DMSResult ListJobsInfoSmallNoXML(ConnectionID cID, JobInfo comparator, String stateFilter, String srtFac,
            String max, Vector totals, Vector jobInfoList) {
        int state = Integer.parseInt(stateFilter);
        int maxNum = Integer.parseInt(max);
        int count = 0;
        totals.clear();
        jobInfoList.clear();
        for (JobInfo ji : _jobs.values()) {
            if ((comparator.getService() == null || comparator.getService().equals(ji.getService()))
                    && (comparator.getUser() == null || comparator.getUser().equals(ji.getUser()))
                    && (state == 0 || state == ji.getState())) {
                if (count++ < maxNum) {
                    jobInfoList.addElement(copy(ji, new JobInfo()));
                }
            }
        }
        totals.addElement(Integer.toString(count));
        return count == 0 ? DMSResult.errNoJobs : DMSResult.errNone;
    }

    public DMSResult GetJobInfo(ConnectionID cID, JobID id, JobInfo ji) {
        JobInfo job = _jobs.get(id.toString());
        if (job == null) {
            return DMSResult.errUnknownJobID;
        }
        copy(job, ji);
        return DMSResult.errNone;
    }

    public DMSResult GetJobParams(ConnectionID cID, JobID id, JobParameterList params) {
        params.clear();
        if (!_jobs.containsKey(id.toString())) {
            return DMSResult.errUnknownJobID;
        }
        params.addAll(_params.get(id.toString()));
        return DMSResult.errNone;
    }

    public DMSResult GetJobResults(ConnectionID cID, JobID id, JobParameterList results) {
        results.clear();
        JobInfo job = _jobs.get(id.toString());
        if (job == null) {
            return DMSResult.errUnknownJobID;
        }
        if (!finished(job)) {
            return DMSResult.errJobNotFinished;
        }
        results.addAll(_results.get(id.toString()));
        return DMSResult.errNone;
    }

    public DMSResult CancelJob(ConnectionID cID, JobID id) {
        return move(id, 6, DMSResult.errBadJobInfo, 0, 1, 2, 5);
    }

    public DMSResult PauseJob(ConnectionID cID, JobID id) {
        return move(id, 5, DMSResult.errBadJobInfo, 1, 2);
    }

    public DMSResult ResumeJob(ConnectionID cID, JobID id) {
        return move(id, 1, DMSResult.errBadJobInfo, 5);
    }

    public DMSResult RestartJob(ConnectionID cID, JobID id) {
        return move(id, 1, DMSResult.errCantRestart, 3, 4, 6, 1000);
    }

    /**
     * Takes the priority, the one field that JobList sends.
     */
    public DMSResult SetJobInfo(ConnectionID cID, JobID id, JobInfo ji) {
        JobInfo job = _jobs.get(id.toString());
        if (job == null) {
            return DMSResult.errUnknownJobID;
        }
        job.setPriority(ji.getPriority());
        return DMSResult.errNone;
    }

    /**
     * Removes each finished job of jobs; results maps each ID to its result.
     */
    public DMSResult DeleteJobs(ConnectionID cID, Vector<String> jobs, HashMap results) {
        results.clear();
        for (String id : jobs) {
            JobInfo job = _jobs.get(id);
            if (job == null) {
                results.put(id, DMSResult.errUnknownJobID);
            } else if (!finished(job)) {
                results.put(id, DMSResult.errJobNotFinished);
            } else {
                _jobs.remove(id);
                results.put(id, DMSResult.errNone);
            }
        }
        return DMSResult.errNone;
    }

    /**
     * Removes the finished jobs at least hours old (by end time, else submit time), of that user
     * and service when not null.
     */
    public DMSResult PurgeJobs(ConnectionID cID, String user, String service, int hours) {
        long before = System.currentTimeMillis() - hours * 3600000L;
        Iterator<JobInfo> iter = _jobs.values().iterator();
        while (iter.hasNext()) {
            JobInfo job = iter.next();
            Date time = job.getCompleteTime() != null ? job.getCompleteTime() : job.getSubmitTime();
            if (finished(job) && (time == null || time.getTime() <= before)
                    && (user == null || user.equals(job.getUser()))
                    && (service == null || service.equals(job.getService()))) {
                iter.remove();
            }
        }
        return DMSResult.errNone;
    }

    // Finished means Done, Error, Cancelled or History.
    protected boolean finished(JobInfo job) {
        int state = job.getState();
        return state == 3 || state == 4 || state == 6 || state == 1000;
    }

    // Puts a job that is in one of the states from into the state to; any other answers refusal.
    protected DMSResult move(JobID id, int to, DMSResult refusal, int... from) {
        JobInfo job = _jobs.get(id.toString());
        if (job == null) {
            return DMSResult.errUnknownJobID;
        }
        for (int state : from) {
            if (job.getState() == state) {
                job.setState(to);
                return DMSResult.errNone;
            }
        }
        return refusal;
    }

    protected JobInfo copy(JobInfo from, JobInfo to) {
        to.setID(from.getID());
        to.setBatchID(from.getBatchID());
        to.setName(from.getName());
        to.setService(from.getService());
        to.setUser(from.getUser());
        to.setState(from.getState());
        to.setPriority(from.getPriority());
        to.setProvider(from.getProvider());
        to.setPreferredProvider(from.getPreferredProvider());
        to.setProfileName(from.getProfileName());
        to.setSubmitTime(from.getSubmitTime());
        to.setStartTime(from.getStartTime());
        to.setCompleteTime(from.getCompleteTime());
        to.setJobStatus(from.getJobStatus());
        to.setJobError(from.getJobError());
        to.setNotify(from.getNotify());
        return to;
    }
}
