/*
 * Declares a permission name as a nested string constant for reference.
 */
package com.dc.doos;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.yi.lib.ui.permission.MAPS_RECEIVE";
    }
}
