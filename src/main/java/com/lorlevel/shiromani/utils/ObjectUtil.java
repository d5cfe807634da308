package com.lorlevel.shiromani.utils;

/**
 * Null and empty checks used by the networking layer and the form validation.
 */
public class ObjectUtil {

    /**
     * False for null and for empty text; true for any other object.
     */
    public static boolean notNull(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        return true;
    }
}
