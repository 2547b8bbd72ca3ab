/*
 * A compound row view that inflates its layout into itself and fills a name label and a content
 * label from the tli_name and tli_content XML attributes, with a trailing icon that callers can
 * show or hide. The constructor looks up the child views before it reads the attributes, because
 * setName and setContent write straight into those views.
 */
package com.mirivel.wowo.android.task.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;

public class TaskLineItem extends LinearLayout {

    private TextView mNameTv;
    private TextView mContentTv;
    private ImageView mMoreIv;

    public TaskLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.task_line_item,this);
        initView(view);

        // The TypedArray is recycled only after both strings have been applied; a missing
        // attribute yields null, which sets empty text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TaskLineItem, 0, 0);

        String name = ta.getString(R.styleable.TaskLineItem_tli_name);
        String content = ta.getString(R.styleable.TaskLineItem_tli_content);

        setName(name);
        setContent(content);
        ta.recycle();
    }

    public void setName(String name){
        mNameTv.setText(name);
    }

    public void setContent(String content){
        mContentTv.setText(content);
    }

    public void setShowMore(boolean isShow){
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space in the row.
        mMoreIv.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    private void initView(View root){
        mNameTv = root.findViewById(R.id.name_tv);
        mContentTv = root.findViewById(R.id.content_tv);
        mMoreIv = root.findViewById(R.id.more_iv);
    }
}
