/*
 * Detail screen for one FAQ entry: toNative passes a TaskFAQBean as an extra, and onCreate reads
 * it back and shows its image through Glide, its description and its content.
 */
package com.mirivel.wowo.android.task.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.task.bean.TaskFAQBean;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.view.base.LifeActivity;

public class FAQDetaActivity extends LifeActivity {

    private TaskFAQBean mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, while the layout is set only after it.
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);

        // Without this extra mData stays null and initView fails, so callers go through toNative.
        mData = (TaskFAQBean) getIntent().getSerializableExtra("TaskFAQBean");

        initView();
    }


    private void initView() {
        ImageView img_iv = findViewById(R.id.img_iv);
        TextView desc_tv = findViewById(R.id.desc_tv);
        TextView content_tv = findViewById(R.id.content_tv);

        Glide.with(this).load(mData.getAvatarUrl()).into(img_iv);
        desc_tv.setText(mData.getDesc());
        content_tv.setText(mData.getContent());
    }

    public static void toNative(Context mCtx,TaskFAQBean data){
        ActivityUtils.startActivity(mCtx,FAQDetaActivity.class,"TaskFAQBean",data);
    }
}
