/*
 * Holds everything the broker keeps about one job: its identity, owner, service, state code,
 * priority, provider and profile, three timestamps, optional progress, error and notification. It
 * has no logic of its own; the broker fills and copies it field by field, and JobDisplayInfo and
 * the detail rows read it. Status, error, notification, batch ID and the times may be null.
 */
package com.dratetro.dms.utils;

import java.util.Date;

/**
 * What the DMS broker holds of a job. State codes: 0 Hold, 1 Pending, 2 Processing, 3 Done,
 * 4 Error, 5 Paused, 6 Cancelled, 1000 History.
 */
public class JobInfo {

    protected JobID _id;
    /**
     * The parent batch's ID, or null. The test shows the notification settings coming from the
     * nearest batch in this chain that has any.
     */
    protected JobID _batchID;
    protected String _name;
    protected String _service;
    protected String _user;
    /**
     * One of the codes in the class comment; GetStateID maps unknown codes to '6'.
     */
    protected int _state;
    /**
     * Set through SetJobInfo, which takes only this field; the test shows it as the "Priority"
     * detail row.
     */
    protected int _priority;
    protected String _provider;
    protected String _preferredProvider;
    protected String _profileName;
    protected Date _submitTime;
    protected Date _startTime;
    /**
     * The broker's purge ages a job by this time and falls back to the submit time when it is
     * null.
     */
    protected Date _completeTime;
    /**
     * Null until progress is known; the list row then shows 0 percent.
     */
    protected JobStatus _jobStatus;
    protected JobError _jobError;
    /**
     * Null means no notification of its own; the test shows such a job as "<i>Disabled</i>" unless
     * a parent batch has settings.
     */
    protected NotifyInfo _notify;

    public JobID getID() {
        return _id;
    }

    public void setID(JobID value) {
        _id = value;
    }

    public JobID getBatchID() {
        return _batchID;
    }

    public void setBatchID(JobID value) {
        _batchID = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public String getService() {
        return _service;
    }

    public void setService(String value) {
        _service = value;
    }

    public String getUser() {
        return _user;
    }

    public void setUser(String value) {
        _user = value;
    }

    public int getState() {
        return _state;
    }

    /**
     * Takes any code without checking it; the broker moves jobs between states.
     */
    public void setState(int value) {
        _state = value;
    }

    public int getPriority() {
        return _priority;
    }

    public void setPriority(int value) {
        _priority = value;
    }

    public String getProvider() {
        return _provider;
    }

    public void setProvider(String value) {
        _provider = value;
    }

    public String getPreferredProvider() {
        return _preferredProvider;
    }

    public void setPreferredProvider(String value) {
        _preferredProvider = value;
    }

    public String getProfileName() {
        return _profileName;
    }

    public void setProfileName(String value) {
        _profileName = value;
    }

    public Date getSubmitTime() {
        return _submitTime;
    }

    public void setSubmitTime(Date value) {
        _submitTime = value;
    }

    public Date getStartTime() {
        return _startTime;
    }

    public void setStartTime(Date value) {
        _startTime = value;
    }

    public Date getCompleteTime() {
        return _completeTime;
    }

    public void setCompleteTime(Date value) {
        _completeTime = value;
    }

    public JobStatus getJobStatus() {
        return _jobStatus;
    }

    public void setJobStatus(JobStatus value) {
        _jobStatus = value;
    }

    public JobError getJobError() {
        return _jobError;
    }

    public void setJobError(JobError value) {
        _jobError = value;
    }

    public NotifyInfo getNotify() {
        return _notify;
    }

    public void setNotify(NotifyInfo value) {
        _notify = value;
    }
}
