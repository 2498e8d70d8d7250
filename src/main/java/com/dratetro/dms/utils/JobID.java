package com.dratetro.dms.utils;

/**
 * Identifies one job held by the DMS broker.
 */
public class JobID {

    protected String _id;

    public JobID(String id) {
        _id = id;
    }

    /**
     * Callers key jobs by this text, so two JobIDs with the same text name the same job.
     */
    public String toString() {
        return _id;
    }
}
