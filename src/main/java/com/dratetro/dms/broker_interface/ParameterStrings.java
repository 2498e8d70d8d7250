package com.dratetro.dms.broker_interface;

import com.dratetro.dms.utils.Parameter;

/**
 * Texts of a job parameter for a screen.
 */
public class ParameterStrings {

    /**
     * The UI name when the parameter has one, else its name.
     */
    public static String getName(Parameter p) {
        // An empty UI name counts as none.
        if (p.iUIName != null && p.iUIName.length() > 0) {
            return p.iUIName;
        }
        return p.getName();
    }

    public static String getValue(Parameter p) {
        // A null value gives the text "null".
        return String.valueOf(p.getValue());
    }
}
