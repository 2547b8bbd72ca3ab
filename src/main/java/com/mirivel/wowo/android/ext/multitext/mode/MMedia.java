/*
 * Subclasses ExtMedia without adding fields or behavior.
 */
package com.mirivel.wowo.android.ext.multitext.mode;

import com.mirivel.wowo.android.know.bean.ExtMedia;

public class MMedia extends ExtMedia {

    public MMedia() {
    }
}
