package com.elrelix.webclient.server;

/**
 * This class implements methods to convert the data source's text values.
 */
public final class FWTypesHelper {
    // Prevent the class from being instantiated
    private FWTypesHelper() {

    }

    // it will return true for the text true in any case, false otherwise and for null.
    public static boolean getBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    // it will return the number, or 0 when the text is missing or not a number.
    public static double getDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
