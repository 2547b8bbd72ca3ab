/*
 * An image view that finishes its hosting activity when tapped.
 */
package com.mirivel.wowo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.mirivel.wowo.R;

public class BackImageView extends ClickImageView{

    public BackImageView(Context context) {
        super(context);
    }

    public BackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used when inflated from XML: if the layout gave no drawable, the default back icon is
        // set, and -1 tells setUp to keep the existing image.
        setUp(getDrawable()==null ? R.drawable.wowo_back : -1);
    }

    private void setUp(int res){
        if (res!=-1)setImageResource(res);
        setOnClickListener( v -> {
            Context context = getContext();
            // Only an Activity context can be finished; for any other context the click does
            // nothing.
            if (context instanceof Activity){
                ((Activity) context).finish();
            }
        });
    }
}
