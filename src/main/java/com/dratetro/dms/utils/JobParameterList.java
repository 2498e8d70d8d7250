package com.dratetro.dms.utils;

import java.util.Vector;

/**
 * The parameters or results of a job.
 */
public class JobParameterList extends Vector<Parameter> {

    /**
     * Gives null past the last parameter, which ends the caller's loop.
     */
    public synchronized Parameter elementAt(int i) {
        // A negative index still throws, and so does get(i) past the end.
        return i < size() ? super.elementAt(i) : null;
    }
}
