package de.belvevel.lib.util;

/**
 * Checks numbers in text.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * @return true when the text is one or more digits
     */
    public static boolean isNumeric(final String s) {
        // Null and empty text give false, and so do signs, spaces and decimal points.
        return s != null && s.matches("\\d+");
    }
}
