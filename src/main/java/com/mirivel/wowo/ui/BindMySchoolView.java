/*
 * Inflates a fixed layout into this LinearLayout and wires its submit button, which first runs the
 * login check and opens BindMySchoolActivity only when that check passes.
 */
package com.mirivel.wowo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

public class BindMySchoolView extends LinearLayout {
    public BindMySchoolView(Context context) {
        this(context, null);
    }

    public BindMySchoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(LayoutInflater.from(context).inflate(R.layout.ui_bind_my_school, this));
    }

    private void initView(View view) {
        view.findViewById(R.id.submit_btn).setOnClickListener(v -> {
            // The cast requires the view's context to be an Activity. When needLoginAlter returns
            // true the tap ends here and no screen opens.
            if (Utils.needLoginAlter((Activity) getContext())) {
                return;
            }
            ActivityUtils.startActivity(getContext(), BindMySchoolActivity.class);
        });
    }
}
