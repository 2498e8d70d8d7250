package com.dratetro.dms.utils;

/**
 * Identifies a connection to the DMS broker, such as "admin@host".
 */
public class ConnectionID {

    protected String _id;

    /**
     * No format is checked on id.
     */
    public ConnectionID(String id) {
        _id = id;
    }

    public String getID() {
        return _id;
    }
}
