/*
 * Serializable flags that UpMarkUtils.bindRoleKing reads to choose a king or vice-king badge.
 */
package com.mirivel.wowo.android.spacestation.utils;

import java.io.Serializable;

public interface IRoleKing extends Serializable {

    boolean isKing();
    boolean isViceKing();
}
