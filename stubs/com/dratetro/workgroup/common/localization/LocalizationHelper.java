/*
 * Stand-in for the maker's localization library, which can't be had here. The program's English
 * text is its own key, so getString gives the key back.
 */
package com.dratetro.workgroup.common.localization;

import java.text.MessageFormat;

public class LocalizationHelper {

    public static String getString(String key) {
        return key;
    }

    public static String formatMessage(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }
}
