/*
 * Adds a name text view and a professor marker inflated from one layout, and for professors makes
 * the name shrink when both do not fit the given width. setName and setIsProfessor store the
 * values that adjustLayout reads, so they must be called first. adjustLayout sums the measured
 * name width, the marker width and a 4 dp gap. When that sum exceeds the width, the name gets
 * width 0 and weight 1 so it takes only the space that is left, and the marker loses its margins.
 */
package com.mirivel.wowo.android.timechine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;

/**
 * <p>类描述：时间轴消息样式（用于自适应内容）</p>
 */
public class TCNameLayout extends LinearLayout {

    private static final String TAG = TCNameLayout.class.getSimpleName();
    private TextView mNameTv;
    private View mIsProfessorV;

    public TextView getNameTv() {
        return mNameTv;
    }

    public TCNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context)
                .inflate(R.layout.ui_tc_name_profess_layout, this, false);
        mNameTv = v.findViewById(R.id.name_tv);
        mIsProfessorV = v.findViewById(R.id.is_professor);
        addView(v);
    }

    private boolean mIsProfessor;
    private String mName;

    public void adjustLayout(int widthCanUse) {
        if (!mIsProfessor) {
            // 如果不是老师，直接结束自适应布局代码
            return;
        }
        // Measures the stored text, not the current view width, so the result does not depend on
        // an earlier layout pass.
        int nameWidth = ViewUtils.measureTextWidth(mNameTv, mName);
        int professorWidth = ViewUtils.measureView(mIsProfessorV)[0];
        int marginPx = DisplayUtil.dip2px(getContext(), 4);

        // For example, a name of 180 px, a marker of 40 px and 8 px of margin at density 2 make
        // 228, which is over 200, so the name is given weight.
        if (nameWidth + professorWidth + marginPx > widthCanUse) {
            LayoutParams nameLp = (LayoutParams) mNameTv.getLayoutParams();
            nameLp.width = 0;
            nameLp.weight = 1;
            mNameTv.setLayoutParams(nameLp);

            LayoutParams professorLp = (LayoutParams) mIsProfessorV.getLayoutParams();
            professorLp.setMargins(0, 0, 0, 0);
            mIsProfessorV.setLayoutParams(professorLp);
        }
    }

    public void setName(String name) {
        mName = name;
        mNameTv.setText(mName);
    }

    public void setIsProfessor(boolean isProfessor) {
        mIsProfessor = isProfessor;
        // GONE takes the marker out of layout space when the person is not a professor.
        mIsProfessorV.setVisibility(mIsProfessor ? VISIBLE : GONE);
    }
}
