package com.dratetro.dms.broker_interface;

/**
 * One name/value row for a screen.
 */
public class Params {

    /**
     * Rows are looked up by this name, e.g. "State".
     */
    public String name;
    public String value;

    public Params(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
