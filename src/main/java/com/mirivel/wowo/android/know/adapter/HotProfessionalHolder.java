/*
 * Row holder for a hot specialty subject: it shows the cover, the subject name and the hot-list
 * entries one per line, and opens TagDetailActivity for the subject when tapped. A Glide request
 * manager for the context is registered through setRm in the constructor.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.HotProfessionalBean;
import com.mirivel.wowo.android.know.view.TagDetailActivity;
import com.mirivel.wowo.ui.RoundImageView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class HotProfessionalHolder extends BaseHolder<HotProfessionalBean> {
    private RoundImageView mImageView;
    private TextView title_tv;
    private TextView content_tv;
    public HotProfessionalHolder(Context context, ViewGroup root) {
        super(context, root, R.layout.adapter_konw_recommend_hot_holder);
        setRm(Glide.with(context));
    }

    @Override
    public void initView(View rootView) {
        mImageView = findViewById(R.id.cover_iv);
        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
    }

    @Override
    public void bindView(HotProfessionalBean hotProfessionalBean) {
        ImageLoaderUtil.displayImage(mmRm, hotProfessionalBean.getSpecialtySubjectCoverUrl(), mImageView);
        title_tv.setText(hotProfessionalBean.getSpecialtySubjectName());
        List<String> specialtyHotList = hotProfessionalBean.getSpecialtyHotList();
        // A null list gives empty text. Otherwise the entries are joined with newlines and the
        // trailing newline removed, so ["A","B"] becomes "A\nB". An empty list stays empty, and
        // the length check keeps deleteCharAt from getting -1.
        String content = "";
        if(specialtyHotList != null){
            StringBuilder stringBuilder = new StringBuilder();
            for (String value : specialtyHotList) {
                stringBuilder.append(value);
                stringBuilder.append("\n");
            }
            if(stringBuilder.length() != 0){
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            content = stringBuilder.toString();
        }
        content_tv.setText(content);

        // Passes the subject id, its name and the fixed argument "1".
        itemView.setOnClickListener((v)-> TagDetailActivity.toNative(mmContext, hotProfessionalBean.getSpecialtySubjectId(), hotProfessionalBean.getSpecialtySubjectName(), "1"));

    }
}
