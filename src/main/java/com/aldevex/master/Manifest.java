/*
 * Declares the app-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.aldevex.master;

public final class Manifest {
    /** Permissions for android  */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.aldevex.master.permission.C2D_MESSAGE";
    }
}
