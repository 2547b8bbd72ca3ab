/*
 * Compact custom view that shows one topic's name on a rounded background whose colour marks
 * recommended topics. bindTopic must be called after construction to fill it, and it can attach a
 * click that opens the topic list screen for that topic.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.view.TopicListActivity;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;

public class SimpleTopicView extends LinearLayout {

    private TextView mTitleTv;
    private RadiusLinearLayout mRoot;

    public SimpleTopicView(Context context) {
        // Delegates to the two-argument constructor so both paths inflate the same layout and look
        // up the same children.
        this(context, null);
    }

    public SimpleTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_space_topic_simple_style, this, true);
        mRoot = (RadiusLinearLayout) findViewById(R.id.root_ll);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
    }

    public void bindTopic(TopicBean bean, boolean isCanClick) {
        mTitleTv.setText(bean.getName());
        // isReComment chooses between two fixed opaque colours, set through the
        // RadiusLinearLayout's delegate rather than on the view directly.
        mRoot.getDelegate().setBackgroundColor(bean.isReComment() ? 0xFFFFFBD7 : 0xFFF7F7F7);
        if (isCanClick) {
            setOnClickListener(v -> TopicListActivity.toNative(getContext(), bean));
        }
    }
}
