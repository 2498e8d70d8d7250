package com.dratetro.dms.utils;

import com.dratetro.workgroup.common.localization.LocalizationHelper;

/**
 * Result of a call to the DMS broker. toString() gives the result's name.
 */
public enum DMSResult {
    errNone("Success"),
    errUnknownJobID("Unknown job ID"),
    errNoJobs("No jobs"),
    errBadJobInfo("Bad job information"),
    errCantRestart("The job can't be restarted"),
    errJobNotFinished("The job is not finished");

    private final String _uiString;

    /**
     * The English text also serves as the localization key.
     */
    DMSResult(String uiString) {
        _uiString = uiString;
    }

    /**
     * English text for a screen.
     */
    public String GetUIString() {
        return _uiString;
    }

    /**
     * Localized text for a screen.
     */
    public String GetLclUIString() {
        // Changing an English text also changes the key it is looked up by.
        return LocalizationHelper.getString(_uiString);
    }
}
