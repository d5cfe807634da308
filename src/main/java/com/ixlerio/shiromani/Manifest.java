/*
 * Declares the app's custom permission name as a constant string for use in code.
 */
package com.ixlerio.shiromani;

public final class Manifest {


    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixlerio.shiromani.permission.C2D_MESSAGE";

    }
}
