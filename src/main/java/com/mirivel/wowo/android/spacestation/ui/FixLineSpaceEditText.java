/*
 * Wraps AppCompatEditText with only the two-argument constructor, so it is meant to be inflated
 * from XML layouts.
 */
package com.mirivel.wowo.android.spacestation.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FixLineSpaceEditText extends AppCompatEditText {
    public FixLineSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
