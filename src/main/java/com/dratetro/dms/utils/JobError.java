package com.dratetro.dms.utils;

/**
 * Error of a job: its text and severity. The severity's high bit marks a fatal error, one that
 * is not to be retried.
 */
public class JobError {

    protected String _text;
    protected int _severity;

    public JobError(String text, int severity) {
        _text = text;
        _severity = severity;
    }

    public int getSeverity() {
        return _severity;
    }

    public boolean isFatal() {
        // 0x80000000 is the sign bit, so every negative severity counts as fatal.
        return (_severity & 0x80000000) != 0;
    }

    /**
     * Given a String, compares the error's text with it.
     */
    public boolean equals(Object o) {
        // A String compared the other way round never equals a JobError.
        if (o instanceof String) {
            return _text.equals(o);
        }
        return this == o;
    }

    public String toString() {
        return _text;
    }
}
