package com.dratetro.dms.broker_interface;

/**
 * A boolean that a call can set for its caller.
 */
public class LTB {

    /**
     * Starts false; the caller reads it after the call.
     */
    public boolean value = false;
}
