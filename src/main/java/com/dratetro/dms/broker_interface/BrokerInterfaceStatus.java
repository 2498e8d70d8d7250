/*
 * Records one call's result together with English and localized texts for the action and the
 * result, an optional severity and an optional job ID. The three-argument constructor takes its
 * result texts from the DMSResult itself. IsError tests only the result code, while toString
 * builds a line from the localized texts alone.
 */
package com.dratetro.dms.broker_interface;

import com.dratetro.dms.utils.DMSResult;

/**
 * The outcome of one call for the caller: what was done, its result, severity and job ID.
 */
public class BrokerInterfaceStatus {

    /**
     * Defaults to errNone, so a status made with the empty constructor is not an error.
     */
    protected DMSResult _result = DMSResult.errNone;
    protected String _acts = "";
    protected String _lclActs = "";
    protected String _results = "";
    protected String _lclResults = "";
    protected String _severity = "";
    /**
     * Null means toString adds no ID in front.
     */
    protected String _id = null;

    public BrokerInterfaceStatus() {
    }

    public BrokerInterfaceStatus(DMSResult result, String acts, String lclActs) {
        _result = result;
        SetActs(acts, lclActs);
        // The English text comes straight from the enum, and the localized text is looked up
        // through LocalizationHelper.
        SetResults(result.GetUIString(), result.GetLclUIString());
    }

    public void SetActs(String acts, String lclActs) {
        _acts = acts;
        _lclActs = lclActs;
    }

    public void SetResults(String results, String lclResults) {
        _results = results;
        _lclResults = lclResults;
    }

    public void SetSeverity(String severity) {
        _severity = severity;
    }

    public void SetID(String id) {
        _id = id;
    }

    public boolean IsError() {
        // Any result other than errNone counts as an error, whatever the severity text says.
        return !_result.equals(DMSResult.errNone);
    }

    /**
     * The localized texts, for a screen.
     */
    public String toString() {
        // For example, ID "j1", localized action "Delete", localized result "The job is not
        // finished" and severity "Error" give "j1 Delete: The job is not finished (Error)".
        String s = _lclActs + ": " + _lclResults;
        if (_id != null) {
            s = _id + " " + s;
        }
        // An empty severity adds no parenthesis.
        if (_severity.length() > 0) {
            s += " (" + _severity + ")";
        }
        return s;
    }
}
