package com.dratetro.dms.broker_interface;

import com.dratetro.dms.broker.BrokerProxy;
import com.dratetro.dms.utils.ConnectionID;
import com.dratetro.dms.utils.DMSResult;
import com.dratetro.dms.utils.JobError;
import com.dratetro.dms.utils.JobID;
import com.dratetro.dms.utils.JobInfo;
import com.dratetro.dms.utils.JobParameterList;
import com.dratetro.dms.utils.JobStatus;
import com.dratetro.dms.utils.NotifyInfo;
import com.dratetro.dms.utils.Parameter;
import com.dratetro.workgroup.common.localization.LocalizationHelper;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class communicates directly with the DMS Broker to provide an interface
 * to its list of active and historical jobs.
 * 
 */
public class JobList {

    private static final Logger LOGGER = Logger.getLogger(JobList.class.getPackage().getName());

    /*
     * Public Static Class Members
     */

    /**
     * Code for pending jobs.
     */
    public static final int Jobs_Pending = 0x01;

    /**
     * Code for completed jobs.
     */
    public static final int Jobs_Completed = 0x02;

    /**
     * Code for errored jobs.
     */
    public static final int Jobs_Error = 0x04;

    /**
     * Code for canceled jobs.
     */
    public static final int Jobs_Canceled = 0x08;

    /* Debug */

    /*
     * Application-private Static Class Members
     */
    protected static final int NO_DEBUG = 0x0;
    /**
     * Area masks are ANDed with _Debug in Log(). Public areas use the low 16 bits and private
     * areas use bits 16 to 27, so a new area needs a free bit inside its group mask.
     */
    protected static final int DbgAllPublic = 0xFFFF;
    protected static final int DbgCancelJob = 0x01;
    protected static final int DbgDeleteJob = 0x02;
    protected static final int DbgGetDetails = 0x04;
    protected static final int DbgGetJobList = 0x08;
    protected static final int DbggetJobListUpdates = 0x10;
    protected static final int DbggetJobState = 0x20;
    protected static final int DbggetLastStatus = 0x40;
    protected static final int DbgRequeueJob = 0x80;
    protected static final int DbgPurgeJobs = 0x100;
    protected static final int DbgDisconnect = 0x200;
    protected static final int DbgResumeJob = 0x400;
    protected static final int DbgPauseJobs = 0x800;
    protected static final int DbgAllPrivate = 0xFFF0000;
    protected static final int DbgactionPerformed = 0x10000;
    protected static final int DbgtestNoError = 0x40000;
    protected static final int DbgMakeNewCallerReturnList = 0x80000;
    protected static final int DbgGetJobInfoListFromBroker = 0x100000;
    protected static final int DbgUpdateChangeList = 0x200000;
    protected static final int DbgSetJobListFilter = 0x400000;
    public static final int DbgJobDisplayInfo = 0x8000000;
    /**
     * DbgALL covers bits 0 to 27 only. It leaves out the output-routing bits Dbg2File and
     * DbgNoScreen.
     */
    protected static final int DbgALL = 0xFFFFFFF;
    protected static final int Dbg2File = 0x20000000;
    protected static final int DbgNoScreen = 0x40000000;
    /**
     * The value 0x80000000 sets the sign bit of an int, so this constant is negative.
     */
    protected static final int NO_UPDATES = 0x80000000;

    /**
     * This default turns on every area and sends output only to "JobList.dbg". Because it is
     * non-zero, every timing block guarded by _Debug != NO_DEBUG runs.
     */
    protected static int _Debug = DbgAllPublic | DbgAllPrivate | Dbg2File | DbgNoScreen;

    /**
     * Holds the time of the latest public call. The broker timing blocks measure from it, so it
     * must be set at the start of each public method before the broker is called.
     */
    protected long _LastCaller = System.currentTimeMillis();

    protected static long _BaseTime = System.currentTimeMillis();
    /**
     * Broker call statistics, used for the "**TIB" average and maximum logs. When _BrokerCallsNum
     * is still 0, dividing by it throws ArithmeticException.
     */
    protected long _BrokerCallsTime = 0;
    protected long _BrokerCallsNum = 0;
    protected long _BrokerMaxTIB = 0;

    protected static PrintStream _LogFile = null;

    protected String _myID = "";

    // Time Keeping Variables
    protected long _JLUtotTime = 0;
    protected long _JLUtimes = 0;

    // Containers
    protected BrokerProxy _Broker = null;
    protected ConnectionID _cID = null;
    protected Status _beanStatus = new Status();

    // Job Containers
    protected Vector _JobMasterList = null;
    /**
     * Display entries built from _JobMasterList. Setting this to null makes the next update call
     * rebuild it.
     */
    protected Vector<JobDisplayInfo> _jobReturnList = null;
    /**
     * Snapshot of entries aligned by index with _jobReturnList. While it is null, the next
     * GetJobListUpdates returns every job and builds it.
     */
    protected Vector<JobDisplayInfo> _ChangedReturnList = null;
    /**
     * _jobCount comes from the broker's total of matching records, not from the size of the
     * returned vector. _lastJobCount holds it from the previous full list so that a change in job
     * count can be detected.
     */
    protected int _jobCount = 0;
    protected int _lastJobCount = 0;

    // Return List Constants
    protected static final int _NoAdd = 0;
    protected static final int _Replace = 1;
    protected static final int _Add = 2;

    // Job Selection Filters
    protected String _ServiceFilter = null;
    protected String _UserFilter = null;
    /**
     * State codes used by the filter: 0 means none, 1 pending, 2 processing, 3 complete, 4 error
     * and 6 cancelled, as set in setJobListFilter.
     */
    protected int _StateFilter = 0; // No Filter

    // Known Services for Class
    protected KnownServices _knownServices = null;

    // Individual Job Access
    protected JobInfo _lastJobInfo = new JobInfo();

    /**
     * SimpleDateFormat is not thread-safe. Each instance owns its own formatter, and it is used
     * only from parseJobInfo.
     */
    protected SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");

    /**
     * Built-in constructor to create a new JobList interface to the broker.
     */
    public JobList() {
        _LastCaller = System.currentTimeMillis();
        // Placeholder identifier used in logs until SetCID builds the connection-based identifier.
        _myID = LocalizationHelper.getString("ID. Not Connected");

    }

    /**
     * Get the number of jobs in the JobCount list.
     * 
     * @return number of jobs in the job vector.
     */
    public int GetCount() {
        _LastCaller = System.currentTimeMillis();
        return _jobCount;
    }

    /**
     * Cancels one or more active jobs.
     * 
     * @param jobs_id
     *            Vector of jobID strings.
     * @return A vector of statuses for each CancelJob() call. The order will be the order used by the 'jobs_id'
     *         vector.
     */
    synchronized public Vector CancelJob(Vector jobs_id) {

        _LastCaller = System.currentTimeMillis();

        Vector ret = new Vector();
        DMSResult result;
        BrokerInterfaceStatus bis;

        // Allocate vector for return values.
        if (jobs_id != null && jobs_id.size() > 0) {
            // The vector allocated for the empty case is replaced here with one sized to the
            // request.
            ret = new Vector(jobs_id.size());
        } else {
            Log(_myID, DbgCancelJob, " @ Cancel Job null string or size == 0");
            result = DMSResult.errUnknownJobID;
            bis = evalDMSerr(result, "CancelJob");
            ret.addElement(bis);
            return ret;
        }

        int count = 0;
        Log(_myID, DbgCancelJob, " @ Cancel Job - Num Jobs is " + jobs_id.size());
        for (count = 0; count < jobs_id.size(); count++) {
            // Cancel the Job.
            _BrokerCallsNum++;
            Log(_myID, DbgCancelJob, " @ Cancel Job - Cancelling Job # " + count + " JobID " + (String) jobs_id.elementAt(count));
            // _Broker and _cID must already be set by SetProxy and SetCID, otherwise this throws
            // NullPointerException. Every element must be a String or the cast fails.
            result = _Broker.CancelJob(_cID, new JobID((String) jobs_id.elementAt(count)));
            if (_Debug != NO_DEBUG) {
                // Measures from the start of the method, not per call, so with several jobs each
                // sample includes all earlier cancels.
                long I = System.currentTimeMillis() - _LastCaller;
                _BrokerCallsTime += I;
                if (I > _BrokerMaxTIB) {
                    _BrokerMaxTIB = I;
                }
            }
            Log(_myID, DbgCancelJob, " @ Cancel Job - Cancelling Job returned " + result.toString());
            // Test Result
            bis = evalDMSerr(result, "CancelJob");
            ret.addElement(bis);
        }
        return ret;
    }

    /**
     * Purge finished jobs older than num_hours.
     * 
     * @param user
     *            User used to filter Jobs for Deletion
     * @param service
     *            Service used to filter Jobs for Deletion
     * @param num_hours
     *            The number of hours after which to remove a finished job from the database.
     * 
     * @return A vector of statuses for the PurgeJobs() call
     */
    synchronized public Vector PurgeJobs(String user, String service, int num_hours) {

        _LastCaller = System.currentTimeMillis();

        Vector ret = new Vector(1);
        DMSResult res;
        // Get the userFilter and service filter if need be
        String userFilter = user;
        // Called before the "*" check, so _knownServices must be non-null even when purging all
        // services.
        String serviceFilter = _knownServices.getServiceName(service);
        // The String All is used to tell PurgeJobs that we are not filtering
        // so make the userFilter null when nothing is filtered.
        if (user.equals("All")) {
            userFilter = null;
        }
        // Button is All Services
        if (service.indexOf("*") >= 0) {
            serviceFilter = null;
        }
        // Delete The Job(s)
        res = _Broker.PurgeJobs(_cID, userFilter, serviceFilter, num_hours);
        Log(_myID, DbgPurgeJobs, "$$Purgejobs, map= " + num_hours + ", user= " + userFilter + ", service= " + serviceFilter);
        Log(_myID, DbgPurgeJobs, "$$Purgejobs, result= " + res.toString());
        ret.addElement(evalDMSerr(res, "PurgeJobs"));
        return ret;

    }

    /**
     * Deletes a completed or cancelled job.
     * 
     * @param job_id
     *            ID of the job to be deleted.
     * 
     * @return true if an error occurs. Otherwise false. use getLastStatus() to retrieve error code, when return is true
     */
    synchronized public boolean DeleteJob(String job_id) {

        Vector<String> jobs_id2del = new Vector<String>();
        jobs_id2del.addElement(job_id);
        // DeleteJobs returns the broker's error first, if any, then one status per job it reported.
        BrokerInterfaceStatus bis = DeleteJobs(jobs_id2del).elementAt(0);
        return bis.IsError();

    }

    /**
     * Deletes job_ids provide by 'jobs_id'.
     * 
     * @param jobs_id
     *            Vector of job IDs to be deleted.
     * 
     * @return The broker's error, if any, then a status for each job specified by a jobs_id.
     */
    synchronized public Vector<BrokerInterfaceStatus> DeleteJobs(Vector<String> jobs_id) {

        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        BrokerInterfaceStatus bis;
        Vector<BrokerInterfaceStatus> ret = new Vector<BrokerInterfaceStatus>();
        DMSResult res;
        boolean AllSuccess = true;
        // An empty request returns a single errNoJobs status and makes no broker call.
        if (jobs_id == null || jobs_id.size() == 0) {
            res = DMSResult.errNoJobs;
            bis = evalDMSerr(res, "DeleteJobs");
            ret.addElement(bis);
            return ret;
        }

        // Log the entry into this function
        Log(_myID, DbgDeleteJob, "$$DeleteJobs n=" + jobs_id.size());

        HashMap resHash = new HashMap();

        //
        // Delete Jobs and Check Results
        //

        // Call DeleteJobs
        _BrokerCallsNum++;
        // The broker fills resHash with an entry from each job ID string to its DMSResult.
        res = _Broker.DeleteJobs(_cID, jobs_id, resHash);

        // process result from DeleteJobs API call.
        bis = evalDMSerr(res, "DeleteJobs");
        if (bis.IsError()) {
            AllSuccess = false;
            ret.addElement(bis);
        }

        // process completion status for individual job errors.
        Iterator hashIter = resHash.keySet().iterator();
        while (hashIter.hasNext()) {
            // Process Job IDs.
            String jobId = (String) hashIter.next();
            DMSResult dmsResult = (DMSResult) resHash.get(jobId);
            bis = evalDMSerr(dmsResult, "DeleteJobs");
            bis.SetID(jobId);
            ret.addElement(bis);
            if (bis.IsError()) {
                AllSuccess = false;
            }
            // Timing Statistics, Only when Debug is on.
            if (_Debug != NO_DEBUG) {
                // Measures from method entry. Because it runs once per result, the same broker
                // call is added to the totals several times.
                long I = System.currentTimeMillis() - _LastCaller;
                _BrokerCallsTime += I;
                if (I > _BrokerMaxTIB) {
                    _BrokerMaxTIB = I;
                }
            }
        } // end while more results to process

        //
        // Update Job List
        //

        if (AllSuccess) {
            // Calculate the Job Info List
            GetJobInfoListFromBroker();

            // Assemble and Return the new Job List for the Caller's Request
            MakeNewCallerReturnList();

        } else {
            _jobReturnList = null;
        }

        // Send back results to callee.
        return ret;
    }

    /**
     * Return list of attributes on a job based upon the job jobID
     * 
     * @param jobID
     * @param topLevelComplete
     * @param jobInfo
     * @param jobParams
     * @param jobResults
     * @return boolean
     */
    synchronized public boolean GetJobDetails(String jobID, LTB topLevelComplete, Vector<Params> jobInfo, Vector<Params> jobParams, Vector<Params> jobResults) {

        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        // Test Inputs ////
        Log(_myID, DbgGetDetails, "$$GetDetails jobID=" + jobID);
        // A null argument records errBadJobInfo in the bean status and returns without calling the
        // broker.
        if (jobID == null || topLevelComplete == null || jobInfo == null || jobParams == null || jobResults == null) {
            evalDMSerr(DMSResult.errBadJobInfo, "GetJobDetails");
            return false;
        }
        if (!_beanStatus.equalsState("Bean Running")) {
            evalDMSerr(DMSResult.errCantRestart, "GetJobDetails");
            return false;
        }

        // Init Return Variables
        DMSResult result = DMSResult.errNone;
        JobInfo tmpJobInfo = _lastJobInfo;

        // Catch Any Exceptions
        try {
            // Convert JobID string into a JobID class.
            JobID jid = new JobID(jobID);

            // Retrieve the JobInfo Attributes.
            tmpJobInfo = new JobInfo();
            long I = System.currentTimeMillis();
            _BrokerCallsNum++;
            result = _Broker.GetJobInfo(_cID, jid, tmpJobInfo);
            JobError error = tmpJobInfo.getJobError();

            // Timing Statistics, Only Used when Debugging is On
            if (_Debug != NO_DEBUG) {
                long DI = System.currentTimeMillis() - I;
                _BrokerCallsTime += DI;
                if (DI > _BrokerMaxTIB) {
                    _BrokerMaxTIB = DI;
                }
            }

            // Process Any BrokerCall Return Messages
            Log(_myID, DbgGetDetails, "GetJobInfo ret=" + result.toString());
            if (!testNoError(result, "GetDetails")) {
                return false;
            }

            // Cache Last Info Request
            _lastJobInfo = tmpJobInfo;

            // Extract non-process details from JobInfo Class and return.
            if (!parseJobInfo(tmpJobInfo, jobInfo)) {
                return false;
            }

            // Get Parameters

            // Retrieve the Job JobParameterList
            _BrokerCallsNum++;
            I = System.currentTimeMillis();
            JobParameterList jobParamList = new JobParameterList();
            result = _Broker.GetJobParams(_cID, jid, jobParamList);

            // Process Any BrokerCall Return Messages
            if (testNoError(result, "GetDetails")) {
                // Timing Statistics, Only Used when Debugging is On
                if (_Debug != NO_DEBUG) {
                    long DI = System.currentTimeMillis() - I;
                    _BrokerCallsTime += DI;
                    if (DI > _BrokerMaxTIB) {
                        _BrokerMaxTIB = DI;
                    }

                    Log(_myID, DbgGetDetails, "GetJobParams ret=" + result.toString());
                }

                // Pull Out Job Data
                Parameter p = null;
                int i = 0;
                // elementAt returns null past the last parameter, which ends the loop. Parameters
                // whose name starts with "JOBINFO_" are already shown in the info section and are
                // skipped here.
                do {
                    p = jobParamList.elementAt(i++);
                    String SName = null;
                    String SValue = null;
                    if (p != null) {
                        SName = ParameterStrings.getName(p);
                        SValue = ParameterStrings.getValue(p);
                        Log(_myID, DbgGetDetails, "JobParams " + i + " " + p.toString() + "; UIName=" + p.iUIName);
                        if (!SName.startsWith("JOBINFO_")) {
                            jobParams.addElement(new Params(SName, SValue));
                        }
                    }
                } while (p != null);

            } // endif no error

            // Get Results

            // Retrieve the JobResults
            _BrokerCallsNum++;
            I = System.currentTimeMillis();
            // Reuses the parameter list already filled by GetJobParams. Any parameters left in it
            // could show up among the results.
            result = _Broker.GetJobResults(_cID, jid, jobParamList);

            // Timing Statistics, Only Used when Debugging is On
            if (_Debug != NO_DEBUG) {
                long DI = System.currentTimeMillis() - I;
                _BrokerCallsTime += DI;
                if (DI > _BrokerMaxTIB) {
                    _BrokerMaxTIB = DI;
                }
                // Process Any BrokerCall Return Messages
                Log(_myID, DbgGetDetails, "GetJobResults ret=" + result.toString());
            }
            // An unfinished job has no results yet, so this is treated as success with jobResults
            // left empty.
            if (result.equals(DMSResult.errJobNotFinished)) {
                return true;
            }

            // If Error is not empty, grab it.
            if (error != null && error.toString().length() > 0) {
                jobResults.addElement(new Params("Error", error.toString()));
            }

            // Process Any BrokerCall Return Messages
            if (testNoError(result, "GetDetails")) {
                // Pull Out Job Data
                Parameter p = null;
                int i = 0;
                do {
                    p = jobParamList.elementAt(i++);
                    if (p != null) {
                        String SName = null;
                        String SValue = null;
                        Log(_myID, DbgGetDetails, "GetJobResults " + i + " " + p.toString());
                        SName = ParameterStrings.getName(p);
                        SValue = ParameterStrings.getValue(p);
                        jobResults.addElement(new Params(SName, SValue));
                    } else {
                        Log(_myID, DbgGetDetails, "GetJobResults param " + i + " = null");
                    }
                } while (p != null);
            }

        }// catch error in function
        catch (Exception e) {
            Log(_myID, DbgGetDetails, "**EXCEPTION " + e);
            return false;
        }
        return true;
    }

    /**
     * Retrieves the complete list of jobs.
     * 
     * @return A complete vector of JobDisplayInfo
     */
    synchronized public Vector GetJobList() {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        // Get Job Info List From Broker
        DMSResult result = GetJobInfoListFromBroker();
        if (!testNoError(result, "GetJobList") || _JobMasterList == null || _JobMasterList.size() == 0) {
            return null;
        }
        // Records the count as a baseline so GetJobListUpdates can report top-level changes.
        _lastJobCount = _jobCount;

        //
        // Make new return list from _JobMasterList
        //

        result = MakeNewCallerReturnList();
        if (!testNoError(result, "GetJobList")) {
            _jobReturnList = null;
        }
        if (_jobReturnList == null) {
            Log(_myID, DbgGetJobList, "_JobList=null");
            // Throws ArithmeticException if no broker call has been counted yet.
            // GetJobInfoListFromBroker increments the counter first, so that cannot happen here.
            Log(_myID, DbgGetJobList, "**TIB: avg=" + (_BrokerCallsTime / _BrokerCallsNum) + " max=" + _BrokerMaxTIB);
            return null;
        }
        Log(_myID, DbgGetJobList, "_JobList.size=" + _jobReturnList.size());
        Log(_myID, DbgGetJobList, "**TIB: avg=" + (_BrokerCallsTime / _BrokerCallsNum) + " max=" + _BrokerMaxTIB);
        return _jobReturnList;
    }

    /**
     * Retrieves the list of jobs that have changed since the last call. Change methods will cause a query to the broker.
     * 
     * @param topLevelComplete
     *            Indicates if the job list changed or a job has changed state.
     * 
     * @return a vector with the job updates
     */
    synchronized public Vector GetJobListUpdates(LTB topLevelComplete) {

        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();
        Log(_myID, DbggetJobListUpdates, "$$GetJobListUpdates: ");
        Vector ret = new Vector(10, 10);
        // We can't return any jobs since we not even running
        if (!_beanStatus.equalsState("Bean Running")) {
            Log(_myID, DbggetJobListUpdates, "State != Running(" + _beanStatus.getState() + ")");
            return ret;
        }

        // getjobinfoListFromBroker
        DMSResult result = GetJobInfoListFromBroker();

        if (!testNoError(result, "GetJobList")) {
            _beanStatus.setError(DMSResult.errNoJobs);
            _beanStatus.setSeverity(Status.message);
        } else {

            //
            // Compare Changed and Job Lists
            //
            if (_jobCount != _lastJobCount) {
                topLevelComplete.value = true;
            } else {
                topLevelComplete.value = false;
            }

            // Rebuilds the return list when the master list has jobs but no display list exists
            // yet. The rebuild also clears _ChangedReturnList.
            if (_JobMasterList != null && (_JobMasterList.size() > 0)
                    && (_jobReturnList == null || _jobReturnList.size() <= 0)) {
                MakeNewCallerReturnList();
            }

            // generate Changed List if null
            if (_jobReturnList == null) {
                return ret;
            }
            // With no snapshot, every current entry is returned and copied into a new snapshot.
            // The next call then compares against it.
            if (_jobReturnList.size() > 0 && _ChangedReturnList == null) {
                // paint all jobs

                _ChangedReturnList = new Vector<JobDisplayInfo>();
                for (int i = 0; i < _jobReturnList.size(); i++) {
                    ret.addElement(_jobReturnList.elementAt(i));
                    _ChangedReturnList.addElement(_jobReturnList.elementAt(i));
                }
                Log(_myID, DbggetJobListUpdates, "Copy JobList to ChangedRetList");
                return ret;
            }
            // Refreshes each snapshot entry in place from the master list, or from a direct broker
            // lookup. Nothing more to report when the list is empty.
            if (UpdateChangeList() <= 0) {
                return ret;
            }

            // Compare each changed entry against the current return list
            JobDisplayInfo jCL = null;

            for (int i = 0; i < _jobReturnList.size(); i++) {
                int DoIt = _Add;
                int cloc = -1;

                // Assumes the snapshot is the same size as _jobReturnList and in the same order. A
                // mismatch throws ArrayIndexOutOfBoundsException.
                jCL = _ChangedReturnList.elementAt(i);
                JobDisplayInfo tmp = _jobReturnList.elementAt(i);
                // When the index positions differ, scans the whole return list for the same ID.
                if (!jCL.IDEquals(tmp)) {
                    for (int find = 0; find < _jobReturnList.size(); find++) {
                        tmp = _jobReturnList.elementAt(find);
                        if (jCL.IDEquals(tmp)) {
                            cloc = find;
                            break;
                        }
                    }
                } else {
                    cloc = i;
                }

                // if this ID found then test attributes
                if (cloc != -1) {

                    // if changed then replace old copy with new copy (add) to ReturnList
                    if (jCL.equals(tmp)) {
                        DoIt = _NoAdd;
                    } else {
                        DoIt = _Replace;
                        if (jCL.state == '0') {
                            Log(_myID, DbggetJobListUpdates, "REPLACE (R " + jCL.pcomplete + " perCent)");
                        } else {
                            Log(_myID, DbggetJobListUpdates, "REPLACE (state=" + jCL.state + ")");
                        }

                    }
                }// endif cloc!= -1

                // if no match then report a new job
                if (DoIt == _Add) {
                    topLevelComplete.value = true;
                    Log(_myID, DbggetJobListUpdates, "New Job Found");
                }
                // if we've decided to add the job
                else if (DoIt == _Replace) {
                    // state '1' reports 100 percent done
                    if (jCL.state == '1') {
                        jCL.pcomplete = 100;
                    }

                    // add job to updates
                    ret.addElement(jCL);

                    // replace OldReturnList value
                    if (_ChangedReturnList != ret) {
                        _jobReturnList.setElementAt(jCL, cloc);
                    }

                }// endif replacing old item with new

            }// for all jobs...

            // Update Time Keepers
            _JLUtotTime += (System.currentTimeMillis() - _LastCaller);
            _JLUtimes++;

            // When nothing changed, returns a fresh empty vector with capacity 1 rather than ret.
            if (_ChangedReturnList == ret || ret.size() == 0) {
                Log(_myID, DbggetJobListUpdates, "**Time in JobListUpdates: " + (System.currentTimeMillis() - _LastCaller) + " - avg = " + _JLUtotTime / _JLUtimes);
                Log(_myID, DbggetJobListUpdates, "**TIB: avg=" + (_BrokerCallsTime / _BrokerCallsNum) + " max=" + _BrokerMaxTIB);
                Log(_myID, DbggetJobListUpdates, "returns: 0 Jobs Changed");
                return new Vector(1);
            }
            Log(_myID, DbggetJobListUpdates, "**Time in JobListUpdates: " + (System.currentTimeMillis() - _LastCaller) + " - avg = " + _JLUtotTime / _JLUtimes);
            Log(_myID, DbggetJobListUpdates, "**TIB: avg=" + (_BrokerCallsTime / _BrokerCallsNum) + " max=" + _BrokerMaxTIB);
            Log(_myID, DbggetJobListUpdates, "returns: " + ret.size() + " Jobs Changed");

        }// if Status Indicate no errors

        return ret;
    }

    /**
     * Retrieves the state of the job based up the JobID.
     * 
     * @param jobID
     *            Job ID of job.
     * 
     * @return Job State
     */
    synchronized public char GetJobState(String jobID) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        // Init Variables
        DMSResult result = null;
        // '6' is the default returned for a null ID or when the broker lookup fails.
        char result_state = '6';

        Log(_myID, DbggetJobState, "..GetJobState, ID=" + jobID);
        // Test Args
        if (jobID != null) {
            // Get Job ID
            JobID jid = new JobID(jobID);
            JobInfo ji = new JobInfo();
            // Retrieve the JobInfo Attributes.
            long I = System.currentTimeMillis();
            _BrokerCallsNum++;
            result = _Broker.GetJobInfo(_cID, jid, ji);
            // Timing Statistics
            long DI = System.currentTimeMillis() - I;
            _BrokerCallsTime += DI;
            if (DI > _BrokerMaxTIB) {
                _BrokerMaxTIB = DI;
            }
            // Results Status
            if (!testNoError(result, "GetJobState")) {
                result_state = '6';
            } else {
                result_state = JobDisplayInfo.GetStateID(ji);
            }

            // Replaces the cache even when the lookup failed, so it may then hold an empty
            // JobInfo.
            _lastJobInfo = ji;
        }// if jobID not null

        // Return
        return result_state;
    }

    /**
     * Get the last status that has occurred since last status request.
     * 
     * @return status of the last operation.
     */
    synchronized public BrokerInterfaceStatus GetLastStatus() {

		// Update Time of last call to InterfaceBean
		_LastCaller = System.currentTimeMillis();

		// Variables
		Status status = new Status(_beanStatus);
		DMSResult dmsResult;
		BrokerInterfaceStatus bis = new  BrokerInterfaceStatus();
		
		bis.SetActs("Last Status", LocalizationHelper.getString("Last Status") );
		
		// Severity is left unset when there is no error. It is "FATAL ERROR" only when the bean
		// has stopped.
		if (  (dmsResult =status.getDMSError()  ) != null) {
			bis.SetResults(dmsResult.GetUIString(), dmsResult.GetLclUIString());
			if (!dmsResult.equals(DMSResult.errNone)) {				
				if(_beanStatus.getState().equals("Bean Not Running")) {
					bis.SetSeverity("FATAL ERROR");
				} else bis.SetSeverity("Error");
			}
		}
		
		ClearStatus();
		
		return bis;
	} // GetLastStatus

    protected void ClearStatus() {
        // Erase Error State
        _beanStatus.setError(DMSResult.errNone);
        _beanStatus.setSeverity(Status.noerr);
    }

    /**
     * Requeue a finished, cancelled or errored job. push onto "pending" stack
     * 
     * @param jobId
     * @return boolean
     */
    synchronized public boolean requeueJob(String jobId) {

        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        // Promote a job back into Pending
        DMSResult res;
        _BrokerCallsNum++;
        res = _Broker.RestartJob(_cID, new JobID(jobId));
        if (_Debug != NO_DEBUG) {
            long I = System.currentTimeMillis() - _LastCaller;
            _BrokerCallsTime += I;
            if (I > _BrokerMaxTIB) {
                _BrokerMaxTIB = I;
            }
            Log(_myID, DbgRequeueJob, "$$requeueJob " + jobId + " " + res.toString());
        }
        return testNoError(res, "requeueJob");
    }

    /**
     * Resumes a paused job.
     * 
     * @param jobId
     *            ID of job to be resumed.
     * 
     * @return true if job is resumed, false if a problem has occured.
     */
    synchronized public boolean resumeJob(String jobId) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();
        DMSResult res;
        // Resume The Job
        _BrokerCallsNum++;
        res = _Broker.ResumeJob(_cID, new JobID(jobId));
        if (_Debug != NO_DEBUG) {
            long I = System.currentTimeMillis() - _LastCaller;
            _BrokerCallsTime += I;
            if (I > _BrokerMaxTIB) {
                _BrokerMaxTIB = I;
            }
            Log(_myID, DbgResumeJob, "$$resumeJob " + jobId + " " + res.toString());
        }
        return testNoError(res, "resumeJob");
    }

    /**
     * Pauses a job.
     * 
     * @param jobId
     *            ID of job to be paused.
     * 
     * @return true if job is paused, false if a problem has occured.
     */
    synchronized public boolean pauseJob(String jobId) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        // Pause The Job
        DMSResult res;
        _BrokerCallsNum++;
        res = _Broker.PauseJob(_cID, new JobID(jobId));
        if (_Debug != NO_DEBUG) {
            long I = System.currentTimeMillis() - _LastCaller;
            _BrokerCallsTime += I;
            if (I > _BrokerMaxTIB) {
                _BrokerMaxTIB = I;
            }
            Log(_myID, DbgPauseJobs, "$$pauseJob " + jobId + " " + res.toString());

        }
        return testNoError(res, "pauseJob");
    }

    /**
     * Set the connection identifier used to access the broker.
     * 
     * @param cID1
     **/
    public BrokerInterfaceStatus SetCID(ConnectionID cID1) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();
        // A null cID1 throws NullPointerException on the next line, after _cID has already been
        // replaced.
        _cID = cID1; // Store CID

        // Create Displayable CID
        String fullCID = _cID.getID();
        // Keeps the part after the first "@". With no "@" indexOf returns -1, so the whole ID is
        // kept.
        String displayCID = fullCID.substring(fullCID.indexOf("@") + 1);
        // time trimmed to its low 16 bits, used for display only
        _myID = "ID." + (System.currentTimeMillis() & 0x000000000000FFFFL) + "-cID." + displayCID;

        // If the known services hasn't been created and the proxy is available, start it
        if (_Broker != null && _knownServices == null) {
            _knownServices = new KnownServices(_Broker, _cID);
        }

        BrokerInterfaceStatus res = new BrokerInterfaceStatus();
        // start active jobs, if necessary
        if (!_beanStatus.equalsState("Bean Running")) {
            res = StartGetJobs();

        }
        res.SetActs("SetCID", "SetCID");
        return res;
    }

    /**
     * Sets the DMS broker object used to communicate to the server.
     * 
     * @param broker_proxy
     *            BrokerProxy to connect to.
     */
    public BrokerInterfaceStatus SetProxy(BrokerProxy broker_proxy) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();
        // Set the Proxy
        _Broker = broker_proxy;

        // If the known services hasn't been created and the CID is available, start it
        if (_cID != null && _knownServices == null) {
            _knownServices = new KnownServices(_Broker, _cID);
        }

        BrokerInterfaceStatus res = new BrokerInterfaceStatus();
        // start active jobs, if necessary
        if (!_beanStatus.equalsState("Bean Running")) {
            res = StartGetJobs();
        }
        res.SetActs("SetProxy", "SetProxy");
        return res;
    }

    /**
     * Disconnect from the DMS.
     */
    synchronized public void Disconnect() {
        // Disconnect does not clear the job lists, so the cached data stays until the next
        // successful refresh.
        Log(_myID, DbgDisconnect, "$$Disconnect");
        // Save Last Update Time
        BrokerSave(true);
        // Reset Active Job Flag
        _beanStatus.setState("Bean Not Running");
        // Clear variables
        _Broker = null;
        _cID = null;
    }

    /**
     * Bean filter between users and views. Allows user to show all jobs or only jobs in a service or only jobs submitted
     * by a user.
     * 
     * @param user
     *            User
     * @param provider
     *            Service
     * @param status
     *            State
     */
    synchronized public void setJobListFilter(String user, String provider, String status) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();

        _ServiceFilter = null;
        _UserFilter = null;
        _StateFilter = 0; // No Filter

        // A provider starting with "all" in any letter case means no service filter. Otherwise the
        // name is resolved through _knownServices, which must exist.
        if (provider != null) {
            // if at least the word "All" then assume all services are to be shown.
            if (provider.length() > 2 && provider.substring(0, 3).toLowerCase().equals("all")) {
                _ServiceFilter = null;
            } else {
                // make sure its fully qualified
                _ServiceFilter = _knownServices.getServiceName(provider);
            }
        }

        // If there is a 'user' then filter to show only that 'user'
        // The string "All" will be sent if "All" users button is selected
        if (user != null) {
            if (user.equals("All")) {
                _UserFilter = null;
            } else {
                _UserFilter = user;
            }
        }

        // If there is a 'state' then filter to only show that 'state'
        // Look at the first 3 letters of the string
        if (status != null) {
            // An unrecognised prefix leaves the filter at 0.
            String st = status;
            if (st.length() > 2) {
                st = st.substring(0, 3);
            }

            if (st.equals("All")) {
                _StateFilter = 0; // No Filter
            } else if (st.equals("Pen")) {
                _StateFilter = 1;
            } else if (st.equals("Pro")) {
                _StateFilter = 2;
            } else if (st.equals("Com")) {
                _StateFilter = 3;
            } else if (st.equals("Can")) {
                _StateFilter = 6;
            } else if (st.equals("Err")) {
                _StateFilter = 4;
            }
        }

        // Force a new job list to be created.
        String serviceText = "Service All";
        if (_ServiceFilter != null) {
            serviceText = "Service " + _ServiceFilter;
        }
        Log(_myID, DbgSetJobListFilter, "$$SetJobListFilter " + serviceText + ", User= " + user + ", State= " + status);
        // force job list to refresh
        _jobReturnList = null;
    }

    /**
     * Here's the interface for setting priority
     * 
     * @param jobID
     * @param newPri
     */
    public BrokerInterfaceStatus setJobPriority(String jobID, int newPri) {
        // Sends a JobInfo that carries only the ID and the new priority. The result is returned
        // without changing _beanStatus.
        JobInfo ji = new JobInfo();
        JobID ID = new JobID(jobID);
        ji.setID(ID);
        ji.setPriority(newPri);
        DMSResult result = DMSResult.errNone;
        result = _Broker.SetJobInfo(_cID, ID, ji);
        return new BrokerInterfaceStatus(result, "SET PRIORITY: " + jobID + ", ", LocalizationHelper.formatMessage("SET PRIORITY: {0}, ", jobID) );
    }

    /**
     * This call has no meaning to DMS. It is only a token call to 'be nice'
     * 
     * @param mFreeConnection
     */
    public void BrokerSave(boolean mFreeConnection) {
        // Update Time of last call to InterfaceBean
        _LastCaller = System.currentTimeMillis();
    }

    /******************************************
     * Class Private Internal Functions
     *****************************************/

    protected BrokerInterfaceStatus StartGetJobs() {
        DMSResult res;
        res = DMSResult.errNone;
        BrokerInterfaceStatus bis = new BrokerInterfaceStatus(res, "StartGetJobs", "StartGetJobs");

        // If this function has already been run then just return errNone
        if (_beanStatus.equalsState("Bean Running")) {
            return bis;
        }
        if (_cID == null || _Broker == null) {
            return bis;
        }

        _beanStatus.clear();
        // get current known jobs
        res = GetJobInfoListFromBroker();
        bis = new BrokerInterfaceStatus(res, "StartGetJobs", "StartGetJobs");

        // errNoJobs still counts as a successful start. Any other error leaves the bean not
        // running, so later update calls return empty lists.
        if (!(res.equals(DMSResult.errNone) || res.equals(DMSResult.errNoJobs))) {
            bis.SetSeverity("FATAL ERROR");
        } else {
            _beanStatus.setState("Bean Running");
            bis.SetSeverity("No Error");
        }

        return bis;
    }

    // Will use DMS error to indicate generic errors
    protected synchronized boolean testNoError(DMSResult res, String WhoCalledMe) {

        // Records any error in _beanStatus as non-fatal.
        evalDMSerr(res, /* noEffect */false, WhoCalledMe);

        if (res.equals(DMSResult.errNone)) {
            return true;
        }

        Log(_myID, DbgtestNoError, "..testNoError ERROR=" + res.toString());
        return false;
    }

    /*
     * Builds a fresh list of jobs from DMS Broker.
     */
    protected synchronized DMSResult GetJobInfoListFromBroker() {
        Log(_myID, DbgGetJobInfoListFromBroker, "..GetJobInfoListFromBroker");
        // Build JobInfo Filter
        // these strings are for debug output only
        String SF = "serviceNULL";
        String UF = "userNULL";
        String STF = "stateNULL";

        // Mask Jobs For Specific
        JobInfo comparator = new JobInfo();
        if (_ServiceFilter != null && _ServiceFilter.length() > 0) {
            comparator.setService(_ServiceFilter);
            SF = _ServiceFilter;
        }
        if (_UserFilter != null && _UserFilter.length() > 0) {
            comparator.setUser(_UserFilter);
            UF = _UserFilter;
        }
        // The complete (3) and error (4) states are not sent as comparator states. They still
        // travel as the stateFilter string argument.
        if (_StateFilter != 0 &&
                _StateFilter != 3 &&
                _StateFilter != 4) {
            comparator.setState(_StateFilter);
        }

        // if state-filter specified at filter to string
        if (_StateFilter != 0) {
            STF = Integer.toString(_StateFilter);
        }

        Log(_myID, DbgGetJobInfoListFromBroker, "  Filters; service=" + SF + ", user=" + UF + ", state=" + STF);

        Vector jobInfoList = new Vector(100, 100);
        DMSResult res;

        long I = System.currentTimeMillis();
        _BrokerCallsNum++;

		res = DMSResult.errNone;

        String stateFilter = Integer.toString(_StateFilter);

        // Upper limit on the number of records requested from the broker, passed as a decimal
        // string.
        int maxNumRecords = 100000;
        Vector totals = new Vector();

        String srtFac = "0";
        String max = Integer.toString(maxNumRecords);
        LOGGER.info(max);

		res = _Broker.ListJobsInfoSmallNoXML(_cID, comparator, stateFilter, srtFac, max, totals, jobInfoList);

        Log(_myID, DbgGetJobInfoListFromBroker, "Total Number of Records in vector: " + jobInfoList.size());
        if (totals.size() > 0) {
            Log(_myID, DbgGetJobInfoListFromBroker, "Total Number of Matching Records: " + (String) totals.elementAt(0));
        }

        if (res.equals(DMSResult.errNone)) {
            Log(_myID, DbgGetJobInfoListFromBroker, "  ListJobsInfo=DMSResult.errNone");
        } else {
            Log(_myID, DbgGetJobInfoListFromBroker, "  ListJobsInfo=" + res.toString());
        }

        // Timing Statistics, Only Used when Debugging is On
        if (_Debug != NO_DEBUG) {
            I = System.currentTimeMillis() - I;
            _BrokerCallsTime += I;
            if (I > _BrokerMaxTIB) {
                _BrokerMaxTIB = I;
            }
        }

        // Update Job Count
        if (res.equals(DMSResult.errNone)) {
            // On success, totals must contain the matching-record count as a numeric string, or
            // elementAt or the Integer parse throws.
            String total = (String) totals.elementAt(0);
            _jobCount = Integer.parseInt(total);
        } else {
            _jobCount = 0;
        }
        Log(_myID, DbgGetJobInfoListFromBroker, "Exit GetJobInfoListFromBroker, MasterList with " + _jobCount + " jobs.");

        // Update Class Variable
        _JobMasterList = jobInfoList;

        return res;
    }

    /**
     * Rebuilds _jobReturnList from _JobMasterList and resets _ChangedReturnList.
     * 
     * @return DMSResult
     *         DMSResult
     */
    protected synchronized DMSResult MakeNewCallerReturnList() {
        // IMPORTANT: Note that a non-null return does not mean that this function
        // succeeded in creating the return list.
        DMSResult res = DMSResult.errNone;

        // Local Variables
        Vector JobInfoList = _JobMasterList;
        JobInfo JI = new JobInfo();

        // Debug Messages
        Log(_myID, DbgMakeNewCallerReturnList, "$$MakeNewCallerReturnList JobCount=" + _jobCount);
        if (JobInfoList == null) {
            Log(_myID, DbgMakeNewCallerReturnList, "MasterList is null!");
        } else {
            Log(_myID, DbgMakeNewCallerReturnList, "MasterListSize=" + JobInfoList.size());
        }

        try {

            _jobReturnList = null;
            // A job count of zero or less leaves _jobReturnList null even if the master vector has
            // entries.
            if (JobInfoList == null || _jobCount <= 0) {
                // no jobs
            } else {
                Log(_myID, DbgMakeNewCallerReturnList, "Job Count:" + _jobCount);
                // Create New Return List
                _jobReturnList = new Vector<JobDisplayInfo>();

                // Move Job Items into the _jobReturnList
                JobDisplayInfo JDI;
                for (int I = 0; I < JobInfoList.size(); I++) {
                    JobInfo ji = (JobInfo) JobInfoList.elementAt(I);
                    JDI = new JobDisplayInfo(_knownServices, ji);
                    _jobReturnList.addElement(JDI);
                }

            } // if non-null JobInfoList

        } catch (Exception e) {
            Log(_myID, DbgMakeNewCallerReturnList, "**EXCEPTION @ MakeNewCallerReturnList " + e);
            LOGGER.log(Level.SEVERE, "EXCEPTION " + e, e);
        }
        // Reset previous results
        _ChangedReturnList = null;
        return res;
    }

    /**
     * Refreshes the entries of _ChangedReturnList from the current master list.
     * 
     * @return number of entries in the changed list
     */
    protected synchronized int UpdateChangeList() {
        Log(_myID, DbgUpdateChangeList, "$$UpdateChangeList ");
        DMSResult result;
        int ChangeCount = 0;
        int UpdatesFound = 0;
        JobInfo ji = new JobInfo();
        if (_jobReturnList == null || _jobReturnList.size() == 0 || _ChangedReturnList == null) {
            if (_ChangedReturnList == null) {
                Log(_myID, DbgUpdateChangeList, "_ChangedReturnList null");
            } else if (_jobReturnList == null) {
                Log(_myID, DbgUpdateChangeList, "_jobReturnList null");
            } else {
                Log(_myID, DbgUpdateChangeList, "_jobReturnList size=" + _jobReturnList.size());
            }
            return 0;
        }

        try {

            for (int I = 0; I < _jobReturnList.size(); I++) {

                // get information
                JobDisplayInfo CL_JDI = _jobReturnList.elementAt(I);
                boolean FoundID = false;

                // if there is any chance it exists
                if (_jobCount > 0) {
                    // for all jobs in the master list...
                    for (int JLI = 0; JLI < _JobMasterList.size(); JLI++) {
                        // test if match
                        FoundID = fetchandtest(I, CL_JDI, JLI);
                        if (FoundID) {
                            break;
                        }
                    } // for break
                } // if chance of success

                // endif not found, determine why
                if (!FoundID) {
                    // get the Job Info
                    ji = new JobInfo();
                    JobID jobID = new JobID(CL_JDI.jobid);
                    // This broker call is not counted in the timing statistics.
                    result = _Broker.GetJobInfo(_cID, jobID, ji);

                    // The job still exists but no longer matches the filter, usually because its
                    // state changed.
                    if (result.equals(DMSResult.errNone)) {
                        // job in different place or filtered out
                        HandleMissingJob(I, ji);
                    } else {
                        // job gone??
                        Log(_myID, DbgUpdateChangeList, " Rats! Job Disappeared!");
                        // A vanished job leaves its previous snapshot entry in place and records
                        // the error for GetLastStatus.
                        _beanStatus.setError(DMSResult.errUnknownJobID);
                        _beanStatus.setSeverity(Status.err);
                    }
                } // if !FoundID
            } // for each job in old list...
            Log(_myID, DbgUpdateChangeList, "Exit UpdateChangeList " + _ChangedReturnList.size());
        } catch (Exception e) {
            Log(_myID, DbgMakeNewCallerReturnList, "**EXCEPTION @ DbgUpdateChangeList " + e);
            LOGGER.log(Level.SEVERE, "EXCEPTION " + e.getLocalizedMessage(), e);
            Log(_myID, DbgUpdateChangeList, "Exit UpdateChangeList " + ChangeCount);
            return 0;
        }
        UpdatesFound = _ChangedReturnList.size();
        return UpdatesFound;
    }

    /**
     * Handle a job that is missing from the master list because of the state filter.
     * 
     * @param I
     * @param ji
     */
    protected synchronized void HandleMissingJob(int I, JobInfo ji) {
        
    	// The job is re-shown only when its new state has moved out of the active filter.
    	// Otherwise the snapshot keeps the old entry.
    	if (_StateFilter == 2 && 
        	    (ji.getState() == 1 			
        	     ||   ji.getState() == 3  
        	     ||  ji.getState() == 4  
        	     ||  ji.getState() == 5 
        	     ||  ji.getState() == 1000
        	     ||  ji.getState() == 6)
        	    ) {
            Log(_myID, DbgMakeNewCallerReturnList, " Adding Job Filtered Out, PROCESSING -> " + ji.getState());
            _ChangedReturnList.set(I, new JobDisplayInfo(_knownServices, ji));
        } else if (_StateFilter == 1 && 
                (ji.getState() == 2
                    ||  ji.getState() == 0
                    || ji.getState() == 6)) {
            Log(_myID, DbgMakeNewCallerReturnList, " Adding Job Filtered Out, QUEUED -> " + ji.getState());
            _ChangedReturnList.set(I, new JobDisplayInfo(_knownServices, ji));
        } else {
            Log(_myID, DbgMakeNewCallerReturnList, " Job BADLY Filtered Out ");
        }
    }

    protected synchronized boolean fetchandtest(int I, JobDisplayInfo CL_JDI, int JLI) {
        boolean FoundID = false;
        
    	// get job info
        JobInfo ji = (JobInfo) _JobMasterList.elementAt(JLI);
        // test
        if (ji.getID().toString().equals(CL_JDI.jobid)) {
            FoundID = true;
            _ChangedReturnList.set(I, new JobDisplayInfo(_knownServices, ji));
        } 
        return FoundID;
    }
    
    /*
     * Checks whether retrying the job might fix its error.
     * A retry is only considered possible when the job has an error
     * whose severity does not have the high bit set.
     */

    protected boolean CheckErrorRetry(JobInfo ji) {
        boolean type = false;

        // We are only interested in error cases
        JobError error = ji.getJobError();
        // error.equals("") compares a JobError with a String. The severity's high bit marks errors
        // that are not retried.
        if (error != null && !error.equals("") && (error.getSeverity() & 0x80000000) == 0) {
            type = true;
        }

        return (type);
    }// end CheckError

    /**
     * Translates a DMSResult into a BrokerInterface Status and records any error in the internal status variable. This
     * version calls evalDMSerr(result, false, context).
     */
    protected BrokerInterfaceStatus evalDMSerr(DMSResult result, String context) {
        return evalDMSerr(result, false, context);

    }

    /**
     * Translates a DMSResult into a BrokerInterface Status and updates the internal status variable.
     * 
     * @param result
     *            Result returned by a DMS MilliServer API call.
     * @param fatalError
     *            True will mark the bean as not running when the result is an error.
     * @param context
     * @return BrokerInterfaceStatus with translated DMSResult.
     */
    protected BrokerInterfaceStatus evalDMSerr(DMSResult result, boolean fatalError, String context) {
        // Log erro message
        if (fatalError) {
            Log(_myID, DbgGetDetails, "  @ evalDMSerr (" + context + ") " + result.toString() + " is FATAL");
        } else {
            Log(_myID, DbgGetDetails, "  @ evalDMSerr (" + context + ") " + result.toString() + "  is NOT FATAL");
        }

        // Check Inputs
        if (context == null) {
            // The null check comes after context has been used in the log lines above, where null
            // is printed as "null".
            context = "";
        }

        // Setup return value.
        BrokerInterfaceStatus bis = new BrokerInterfaceStatus(result, context, context);

        // check result
        if (!result.equals(DMSResult.errNone)) {
            // Only errors overwrite _beanStatus, so a success never erases an earlier unreported
            // error.
            _beanStatus.setError(result);
            if (fatalError) {
                Log(_myID, DbgGetDetails, "  Bean Running = false");
                _beanStatus.setState("Bean Not Running"); // Critical Error, BIS to reset.
                bis.SetSeverity("FATAL ERROR");
            } else {
                bis.SetSeverity("Error");
            }
        } else {
            bis.SetResults("Success", LocalizationHelper.getString("Success") );
        }

        return bis;
    }// end evalDMSerr

    synchronized public static void Log(String id, int area, String text) {
        // _Debug is static and shared by every instance. By default it includes every public and
        // private area plus Dbg2File and DbgNoScreen, so messages go to the file and not to the
        // logger.
        if ((area & _Debug) != 0) {
           String sig = "";
            // Reads the first two characters to pick a prefix, so text shorter than two characters
            // throws StringIndexOutOfBoundsException; every message must carry at least two
            // characters.
            if (text.substring(0, 2).equals("$$") || text.substring(0, 2).equals("..")) {
                // WTG Debug
                String TIME = "00:00:00:000";
                // Elapsed time is measured from _BaseTime, which is set once when the class loads,
                // so timestamps are relative to class load and not to this instance.
                long I = System.currentTimeMillis() - _BaseTime;
                long I2;
                long H = 0;
                long M = 0;
                long S = 0;
                long MS = 0;

                // Hour
                H = I / (1000 * 60 * 60);
                // Each field keeps its template zeros when its value is 0, so only non-zero fields
                // overwrite the "00:00:00:000" template.
                if (H > 9) {
                    // More than 99 hours gives a wider hour field, and the fixed substring offsets
                    // that follow then cut into the wrong positions.
                    TIME = "" + H + TIME.substring(2);
                } else if (H > 0) {
                    TIME = "0" + H + TIME.substring(2);
                }
                I2 = I - H * (1000 * 60 * 60);

                // Min
                M = I2 / (1000 * 60);
                if (M > 9) {// xx:00:00:000
                    TIME = TIME.substring(0, 3) + M + TIME.substring(5);
                } else if (M > 0) {
                    TIME = TIME.substring(0, 3) + "0" + M + TIME.substring(5);
                }
                I = I2 - M * (1000 * 60);

                // Sec
                S = I / 1000;
                if (S > 9) {
                    TIME = TIME.substring(0, 6) + S + TIME.substring(8);
                } else if (S > 0) {
                    TIME = TIME.substring(0, 6) + "0" + S + TIME.substring(8);
                }
                I2 = I - S * 1000;

                // Milli
                MS = I2;
                // Milliseconds replace everything after position 9 and add a trailing space. When
                // MS is 0 the template's "000" stays and no space is added.
                if (MS > 99) {
                    TIME = TIME.substring(0, 9) + MS  + " ";
                } else if (MS > 9) {
                    TIME = TIME.substring(0, 9) + "0" + MS + " ";
                } else if (MS > 0) {
                    TIME = TIME.substring(0, 9) + "00" + MS + " ";
                }
                // end WTG Debug

                if (text.substring(0, 2).equals("$$")) {
                    sig = sig + "\n" + "@" + TIME + text.substring(2);
                } else {
                    sig = sig + "@" + TIME + text;
                }
            } else if (text.substring(0, 2).equals("**")) {
                sig = sig + "            " + text;
            } else {
                sig = sig + "              " + text;
            }

            // Log to File
            if ((_Debug & Dbg2File) != 0) {
                // The debug file is opened lazily on the first write. If opening fails, Dbg2File
                // is cleared for the whole class, so later calls never retry.
                if (_LogFile == null) {
                    // no file open
                    try {
                        _LogFile = new PrintStream(new FileOutputStream("JobList.dbg"));
                    } catch (Exception e) {
                        // oh well, can't get one, so don't try again
                        _Debug = _Debug & (~Dbg2File);
                    }
                }
                if (_LogFile != null) {
                    _LogFile.println(sig);
                }
            }

            // Log to Screen
            if ((_Debug & DbgNoScreen) == 0) {
            	LOGGER.info(sig);
            }

        }// if debug flag set
    }// end Log()

	/**
	 * Translates a job's information into name/value pairs for display.
	 * 
	 * @param JI
	 *            <code>JobInfo</code> information stored in the server class.
	 * @param jobInfo
	 *            Information that has been translated for display.
	 **/
	protected boolean parseJobInfo(JobInfo JI, Vector<Params> jobInfo) {

		// Check Inputs
		if (JI == null || jobInfo == null) {
            evalDMSerr(DMSResult.errBadJobInfo, "parseJobInfoLocalized");
			return false;
		}

		String st;
		// Name
		if ((st = JI.getName()) == null || st.equals("")) {
			// Empty values are shown as localized placeholders wrapped in <i>, so Params values
			// may contain HTML.
			st = "<i>" + LocalizationHelper.getString("Unnamed") + "</i>";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Name"), st));

		// Service
		jobInfo.addElement(new Params(LocalizationHelper.getString("Service"), _knownServices.getUserName(JI.getService()) ));

		// State
		switch (JI.getState()) {
		case 0:
			st = LocalizationHelper.getString("Hold");
			break;
		case 1:
			st = LocalizationHelper.getString("Pending");
			break;
		case 2:
			st = LocalizationHelper.getString("Processing");
			break;
		case 3:
			st = LocalizationHelper.getString("Done");
			break;
		case 4:
			st = LocalizationHelper.getString("Error");
			break;
		case 5:
			st = LocalizationHelper.getString("Paused");
			break;
		case 6:
			st = LocalizationHelper.getString("Cancelled");
			break;
		case 1000:
			st = LocalizationHelper.getString("History");
			break;
		default:
			st = "";
			break;
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("State"), st));

		// User
		if ((st = JI.getUser()) == null || st.equals("")) {
			st = "<i>" + LocalizationHelper.getString("Unknown") + "</i>";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Submitted by"), st));

		// Priority
		jobInfo.addElement(new Params(LocalizationHelper.getString("Priority"), Integer.toString(JI.getPriority())));

		// Provider
		if ((st = JI.getProvider()) == null || st.equals("")) {
			st = "<i>" + LocalizationHelper.getString("Not Assigned") + "</i>";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Provider"), st));

		// Preferred Provider
		if ((st = JI.getPreferredProvider()) == null)
			st = "";
		jobInfo.addElement(new Params(LocalizationHelper.getString("Requested Provider"), st));

		// JobID
		st = "";
		if (JI.getID() != null) {
			st = JI.getID().toString();
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Job ID"), st));

		// Batch ID
		st = "<i>Not in a batch</i>";
		if (JI.getBatchID() != null) {
			st = JI.getBatchID().toString();
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Batch ID"), st));

		// Profile Name
		st = JI.getProfileName();
		jobInfo.addElement(new Params(LocalizationHelper.getString("Profile Name"), st));

		// Submit Time
		Date date;
		if ((date = JI.getSubmitTime()) != null) {
			st = mDateFormatter.format(date);
		} else {
			st = "";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Submit Time"), st));

		// Start Time
		date = null;
		if ((date = JI.getStartTime()) != null) {
			st = mDateFormatter.format(date);
		} else {
			st = "<i>" + LocalizationHelper.getString("Not Started") + "</i>";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("Start Time"), st));

		// Completion Time
		date = null;
		if ((date = JI.getCompleteTime()) != null) {
			st = mDateFormatter.format(date);
		} else {
			st = "<i>" + LocalizationHelper.getString("Not Finished") + "</i>";
		}
		jobInfo.addElement(new Params(LocalizationHelper.getString("End Time"), st));

		JobStatus jobStatus = JI.getJobStatus();
		Log(_myID, DbgGetDetails, "  @ parseJobInfoLocalized JobStatus=" + jobStatus);
		// Error
		if (jobStatus != null) {

			JobError error;
			if ((error = JI.getJobError()) != null ) {
	            Log(_myID, DbgGetDetails, "  @ parseJobInfoLocalized getJobError=" + error + "   " + error.toString() );

				// Calls equals with a String argument on a JobError. If that returns false, the
				// error row and severity row are added.
				if (!error.equals("")) {
					jobInfo.addElement(new Params(LocalizationHelper.getString("Error"), error.toString()));
					// Severity
					String severity;
					if (error.isFatal()) {
						severity = LocalizationHelper.getString("Fatal");
					} else {
						severity = LocalizationHelper.getString("Non Fatal");
					}
					jobInfo.addElement(new Params(LocalizationHelper.getString("Severity"), severity));
				}
			}

			// percent done
			double perCentDone = jobStatus.getPercentDone();
			// items done
			int itemsDone = jobStatus.getItemsDone();
			// total items
			int itemsTotal = jobStatus.getTotalItems();
			// est time remaining
		    long timeRemaining = jobStatus.getMilliseondsLeft();

			// Finished jobs are reported as fully done
			switch (JI.getState()) {
    			case 3:
    			case 4:
                case 1000:
    				perCentDone = 100;
                    itemsDone = itemsTotal;
    				timeRemaining = 0;
    			break;
			}

			// Progress
			String progress = "";
			if (itemsTotal > 0) {
				progress = LocalizationHelper.formatMessage("{0} out of {1} items({2})", Integer.toString(itemsDone),
						Integer.toString(itemsTotal), Double.toString(perCentDone) + "%");
			} else {
				progress = Double.toString(perCentDone) + "%";
			}
			jobInfo.addElement(new Params(LocalizationHelper.getString("Progress"), progress));

			// Time Remaining
			if (timeRemaining > 0) {
				// Integer division truncates, so 1999 ms is shown as "1s".
				progress = Long.toString(timeRemaining / 1000) + "s";
				jobInfo.addElement(new Params(LocalizationHelper.getString("Time Remaining"), progress));
			}
		} else { // No job status available
			jobInfo.addElement(new Params(LocalizationHelper.getString("Progress"), "0%"));
		}

		// Notify Info
		String notification = GetJobNotifyString(JI);
		jobInfo.addElement(new Params(LocalizationHelper.getString("Notification"), notification));

		return true;

	} // end parseJobInfoLocalized

	/**
	 * Walks up the chain of batch parents until one has notify info. Returns null if there is no
	 * batch ID, a lookup fails or the chain ends. A batch that loops back to itself would recurse
	 * without end.
	 */
	protected String BatchNotify(JobInfo ji) {
		String ret = null;

		// Get Batch ID If it Exists
		JobID batchID = ji.getBatchID();
		if (batchID != null) {
			// Get Batch Job Information
			JobInfo parent_ji = new JobInfo();
			DMSResult DMSret = _Broker.GetJobInfo(_cID, batchID, parent_ji);
			if (DMSret.equals(DMSResult.errNone)) {
				// Get Job Notification From Parent
				NotifyInfo ni = parent_ji.getNotify();
				if (ni != null) {
					ret = GetNotifyString(ni) + " (as per parent batch)";
				} else {
					// See if the parent has a batch.
					ret = BatchNotify(parent_ji);
				}
			}
		}
		return ret;
	}

	/**
	 * A job's own notify info takes priority over a parent batch. When neither has one, the result
	 * is "<i>Disabled</i>".
	 */
	protected String GetJobNotifyString(JobInfo ji) {
		String ret;

		// Get Notify Info
		NotifyInfo ni = ji.getNotify();
		if (ni != null) {
			ret = GetNotifyString(ni);
		} else {
			// See if the job has a batch and notification is in request there.
			ret = BatchNotify(ji);
		}

		if (ret == null) {
			ret = "<i>Disabled</i>";
		}

		return ret;
	}

	/**
	 * Returns null when neither completion nor error notification is enabled, and the caller then
	 * shows "Disabled".
	 */
	protected String GetNotifyString(NotifyInfo ni) {
		String ret = null;

		boolean notifyOnCompletion = ni.notifyOnCompletion();
		boolean notifyOnErrors = ni.notifyOnErrors();

		if (notifyOnCompletion) {
			ret = "On Completion";
			if (notifyOnErrors) {
				ret += " or Error";
			}
		} else if (notifyOnErrors) {
			ret = "On Error";
		}

		if (notifyOnCompletion || notifyOnErrors) {
			if (ni.isPopUp()) {
				ret += " via Pop-Up at IP address " + ni.getAddress() + ", port " + ni.getPort();
			} else if (ni.isEMail()) {
				ret += " via eMail to address " + ni.getAddress();
			}
		}

		return ret;
	}
    
}
