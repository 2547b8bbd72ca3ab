/*
 * Shows a grid panel of extra chat actions, built from one label-and-icon entry for sending a
 * location. The list goes into an adapter that keeps its own copy, and each grid cell is a freshly
 * inflated item view filled from its entry. A tap is dispatched by grid position: position 0 calls
 * sendLoc on the ChatView handed over through setChatView. That ChatView must be set before the
 * user can tap, because the click handler calls it without a null check.
 */
package com.tencent.qcloud.timchat.ui.customview.chatinput;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.mirivel.wowo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入的更多功能面板
 */
public class InputMoreView extends LinearLayout implements IJInput{

    /**
     * Set only by setChatView; the grid click handler calls it directly, so a tap before it is set
     * would throw.
     */
    private ChatView mChatView;

    public InputMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_chat_input_more, this);
        GridView gridView = rootView.findViewById(R.id.grid_view);
        // An entry's index in this list is the pos the click switch receives, so any new entry
        // needs a matching case below.
        List<StringIntBean> list = new ArrayList<StringIntBean>(1);
        list.add(new StringIntBean(R.drawable.ic_chat_input_more_loc, getContext().getString(R.string.word_loc)));
        gridView.setAdapter(new Adapter(list));
        // Only pos 0 has an action; a tap on any other position falls through the switch and does
        // nothing.
        gridView.setOnItemClickListener((adapterView,view,pos,l)->{
            switch (pos) {
                case 0: // 发送位置
                    mChatView.sendLoc();
                    break;
            }
        });
    }

    /**
     * Showing or removing this panel needs no reset, since the grid holds no state between uses.
     */
    @Override
    public void onPrepare() {

    }

    @Override
    public void setChatView(ChatView chatView) {
        this.mChatView = chatView;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Pairs a drawable resource id (index) with a label (value); bindView uses index directly as
     * the image resource.
     */
    static class StringIntBean{
        private int index;
        private String value;

        private StringIntBean(int index,String value){
            this.value = value;
            this.index = index;
        }

        public String getValue() {
            return value;
        }

        public int getIndex() {
            return index;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    class Adapter extends BaseAdapter {
        /**
         * The constructor copies the given items into this list, so later changes to the caller's
         * list do not reach the grid; a null list gives an empty grid.
         */
        private List<StringIntBean> datas = new ArrayList<>();

        public Adapter(List<StringIntBean> datas) {
            if (datas != null) {
                this.datas.addAll(datas);
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public StringIntBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new holder, and its constructor inflates a new item view;
            // initView must run before bindView so the text and image fields are set.
            ItemHolder holder = new ItemHolder(null);
            holder.initView(holder.itemView);
            holder.bindView(getItem(position));
            return holder.itemView;
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the inflated itemView for the BaseAdapter
     * above.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private ImageView imgIv;
        private ItemHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.chat_input_more_item, viewGroup, false));
        }

        public void initView(View view) {
            nameTv = view.findViewById(R.id.name_tv);
            imgIv = view.findViewById(R.id.img_iv);
        }

        /**
         * A null bean leaves the item as inflated, with no text or image set.
         */
        public void bindView(StringIntBean bean) {
            if (bean == null) {
                return;
            }
            nameTv.setText(bean.getValue());
            imgIv.setImageResource(bean.getIndex());
        }
    }
}
