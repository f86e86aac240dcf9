/*
 * Holds the string constant for one permission name in a nested class.
 */
package com.belvalio.belvalio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.google.android.gcm.demo.permission.C2D_MESSAGE";
    }
}
