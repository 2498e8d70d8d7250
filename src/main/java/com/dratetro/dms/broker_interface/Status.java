/*
 * Keeps the bean's running-state text, the last DMSResult error (null when there is none) and a
 * severity drawn from the three constants. The copy constructor duplicates all three fields, and
 * clear resets the error and severity but keeps the state.
 */
package com.dratetro.dms.broker_interface;

import com.dratetro.dms.utils.DMSResult;

/**
 * State of the bean ("Bean Running" or "Bean Not Running") and its last error.
 */
public class Status {

    // Severities
    public static final int noerr = 0;
    /**
     * Severity of a message that is not an error.
     */
    public static final int message = 1;
    /**
     * Severity of an error.
     */
    public static final int err = 2;

    protected String _state = "Bean Not Running";
    /**
     * Null means no error has been recorded since the last clear.
     */
    protected DMSResult _error = null;
    protected int _severity = noerr;

    public Status() {
    }

    /**
     * The DMSResult is an enum constant, so both copies refer to the same value.
     */
    public Status(Status status) {
        _state = status._state;
        _error = status._error;
        _severity = status._severity;
    }

    public void setError(DMSResult error) {
        _error = error;
    }

    public DMSResult getDMSError() {
        return _error;
    }

    public void setSeverity(int severity) {
        _severity = severity;
    }

    public void setState(String state) {
        _state = state;
    }

    public String getState() {
        return _state;
    }

    public boolean equalsState(String state) {
        // An exact, case-sensitive comparison of the text.
        return _state.equals(state);
    }

    /**
     * Forgets the last error.
     */
    public void clear() {
        // The state text is left as it is.
        _error = null;
        _severity = noerr;
    }
}
