/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.bellevio.randomchat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bellevio.randomchat.permission.C2D_MESSAGE";
    }
}
