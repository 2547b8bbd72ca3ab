/*
 * Serializable single flag reporting whether the implementing object has a user role.
 */
package com.mirivel.wowo.android.spacestation.utils;

import java.io.Serializable;

public interface IUserRole extends Serializable {

    boolean isIsUserRole();
}
