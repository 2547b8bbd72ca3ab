/*
 * Binds a multi-text message into a single TextView whose text is built as a SpannableString. Each
 * markup range becomes a coloured clickable span that passes its markup to
 * JumpActivityUtils.jump4Markup when tapped. A touch listener from ClickMovementMethod is
 * installed so that taps reach the spans. Markup colours are parsed from strings and fall back to
 * a fixed default.
 */
package com.mirivel.wowo.android.ireader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.MultiTextMessage;
import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.text.ClickColorAbleSpan;
import com.mirivel.wowo.ui.text.ClickMovementMethod;
import com.mirivel.wowo.util.JumpActivityUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class RechargeNoteHolder extends BaseHolder<MultiTextMessage> {

    private TextView mNoteTv;

    public RechargeNoteHolder(Context mContext, ViewGroup itemView) {
        super(mContext, itemView, R.layout.book_adapter_recharge_note);
    }

    @Override
    public void initView(View view) {
        // The layout's root view must itself be the TextView, or this cast fails.
        mNoteTv = (TextView) view;
    }

    @Override
    public void bindView(MultiTextMessage msg) {
        String content = msg.getText();
        SpannableString ss = new SpannableString(content);
        List<MultiTextMessage.MarkupsBean> markups = msg.getMarkups();
        if(!Utils.isEmpty(markups)){
            for (MultiTextMessage.MarkupsBean markup :
                    markups) {
                // Each span captures its own markup, so a tap jumps using the range that was
                // touched.
                ClickColorAbleSpan span = new ClickColorAbleSpan(true,  getClickColor(markup.getColor())){
                    @Override
                    public void onClick(View widget) {
                        JumpActivityUtils.jump4Markup(mmContext,markup);
                    }
                };
                // A range outside the text, or with its start after its end, makes setSpan throw.
                // That markup is then skipped and the others still apply.
                try{
                    ss.setSpan(span, markup.getStart(), markup.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        mNoteTv.setText(ss);
        mNoteTv.setOnTouchListener(ClickMovementMethod.newInstance());
    }

    /**
     * Accepts strings that Color.parseColor understands, such as "#RRGGBB" or "#AARRGGBB". An
     * empty or unparsable value returns the fixed default colour.
     */
    private int getClickColor(String color){
        if(!TextUtil.isEmpty(color)){
            try{
                return Color.parseColor(color);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return 0xffa7a7a7;
    }
}
