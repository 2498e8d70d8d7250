package com.dratetro.dms.utils;

/**
 * A job parameter or result: a name, a name for the UI (may be null) and a value.
 */
public class Parameter {

    /**
     * Public; may be null or empty, and then screens show _name.
     */
    public String iUIName;
    protected String _name;
    protected Object _value;

    public Parameter(String name, String uiName, Object value) {
        _name = name;
        iUIName = uiName;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public Object getValue() {
        return _value;
    }

    public String toString() {
        // E.g. "copies=2".
        return _name + "=" + _value;
    }
}
