/*
 * Feeds a RecyclerView that shows an audio or article post followed by its replies, with load-more
 * paging from the base adapter. When an FMMusic is set, two rows are added in front: a head row
 * with the post itself and a tip row that invites the user to write a reply. The item count, item
 * ids and item lookup are all shifted by two to match. Reply rows show avatar, name, text, an
 * optional author reply and a like toggle that changes its state locally and then sends a request.
 * Taps on write-reply go to a listener set through setOnEvent.
 */
package com.mirivel.wowo.android.timechine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.fm.bean.FMMusic;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.MyWebView;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.IoUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class MusicTextAdapter extends LoadMoreAdapter<BroadcastReplyBean> {

    /**
     * View types for the two head rows; 0 is the normal reply type and 1 is the load-more footer,
     * so these values must differ from both.
     */
    private static final int TYPE_HEAD = 2;
    private static final int TYPE_REPLY = 3;
    private FMMusic mFMMusic;
    private OnEvent mOnEvent;
    /**
     * True shows the head post as plain text; false shows it as HTML in the web view.
     */
    private boolean isAudio;

    public MusicTextAdapter(Context mContext, boolean isAudio, List<BroadcastReplyBean> mDatas) {
        super(mContext, mDatas);
        this.isAudio = isAudio;
    }

    public FMMusic getFMMusic() {
        return mFMMusic;
    }

    /**
     * Setting or clearing the post changes the row count and every position-to-reply mapping, so
     * the list has to be refreshed afterward.
     */
    public void setFMMusic(FMMusic FMMusic) {
        mFMMusic = FMMusic;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // 1 为加载更多的底部类型
        if (type != 1 && mFMMusic != null) {
            // Only positions 0 and 1 are remapped; later positions keep the base type.
            if (position == 0) {
                return TYPE_HEAD;
            } else if (position == 1) {
                return TYPE_REPLY;
            }
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // 没有头部时 id = position，有头部的情况下是 position - 2
        int id = position - (mFMMusic != null ? 2 : 0);
        // Example: with a post set, position 4 maps to reply index 2, while positions 0 and 1
        // would give -2 and -1; the head rows are bound from the post, not through getItem.
        return id;
    }

    @Override
    public BroadcastReplyBean getItem(int position) {
        // Reply lookups go through the shifted id, so callers pass adapter positions, not list
        // indexes.
        return super.getItem((int) getItemId(position));
    }

    @Override
    public int getItemCount() {
        // 头部有两个位置，第一个是音频或文章，第二个是回复提示
        return super.getItemCount() + (mFMMusic != null ? 2 : 0);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new NormalHolder(parent);
            case TYPE_HEAD:
                return new HeadHolder(parent);
            case TYPE_REPLY:
                return new ReplyTipHolder(parent);
        }
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again so the head row is bound from the post and the tip row with
        // no data; reply rows go to the base adapter's binding.
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            ((HeadHolder)holder).bindView(getFMMusic());
        } else if (type == TYPE_REPLY) {
            ((ReplyTipHolder)holder).bindView(null);
        } else {
            super.bindBaseHolder(holder, position);
        }
    }

    class NormalHolder extends BaseHolder<BroadcastReplyBean>{

        private ImageView faceIv;
        private TextView nameTv, praiseCountTv, contentTv, authorReplyTv;
        private LinearLayout praiseLl, authorReplyLl;

        public NormalHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_fm_reply);
        }

        @Override
        public void initView(View view) {
            faceIv = (ImageView) findViewById(R.id.face_iv);
            nameTv = (TextView)findViewById(R.id.name_tv);

            praiseLl = (LinearLayout)findViewById(R.id.praise_ll);
            praiseCountTv = (TextView)findViewById(R.id.praise_count_tv);

            contentTv = (TextView)findViewById(R.id.content_tv);
            authorReplyLl = (LinearLayout)findViewById(R.id.author_reply_ll);
            authorReplyTv = (TextView)findViewById(R.id.author_reply_tv);
        }

        @Override
        public void bindView(BroadcastReplyBean data) {
            ImageLoaderUtil.displayImage(data.getAvatar(), faceIv);
            ViewUtils.setText(nameTv, data.getUname());
            ViewUtils.setText(contentTv, data.getCommentContent());
            bindPraiseInfo(data);
            // The author reply text is written only for professor replies, and the block is hidden
            // otherwise, so stale text in a recycled row is not seen.
            if (data.isProfessor()) {
                authorReplyTv.setText(data.getToReplyContent());
            }
            ViewUtils.setViewVisible(authorReplyLl, data.isProfessor() ? View.VISIBLE : View.GONE);
            praiseLl.setOnClickListener(v -> {
                // A user who is not logged in gets a login prompt, and the tap stops here.
                if (Utils.needLoginAlter((Activity)mContext)) {
                    return;
                }
                // The like state is reversed and redrawn before the request is sent, and no
                // response handler is passed.
                data.reverseLove(mContext);
                bindPraiseInfo(data);
                RequestBean url = RequestManage.newFMReplyLoveReq(mContext, data.getCommentId());
                HttpReq.doHttpRequest(url, null);
            });
        }

        private void bindPraiseInfo(BroadcastReplyBean data) {
            // A like is the string "1"; a count of "0" or an empty count is replaced by the label
            // 赞, so the button never shows zero.
            praiseLl.setSelected("1".equals(data.getIsLove()));
            String praiseCount = Utils.handleBigNum(data.getLoveCount());
            if ("0".equals(praiseCount) || TextUtils.isEmpty(praiseCount)) {
                praiseCount = "赞";
            }
            ViewUtils.setText(praiseCountTv, praiseCount);
        }
    }

    private class ReplyTipHolder extends BaseHolder<Object>{

        private View write_reply_tv;
        public ReplyTipHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_fm_text_reply_tip);
        }

        @Override
        public void initView(View view) {
            write_reply_tv = findViewById(R.id.write_reply_tv);
        }

        @Override
        public void bindView(Object data) {
            // The tip row carries no data; it only passes taps on to the listener when one is set.
            write_reply_tv.setOnClickListener(v -> {
                if (mOnEvent != null) {
                    mOnEvent.onWriteReply();
                }
            });
        }
    }

    class HeadHolder extends BaseHolder<FMMusic>{

        private ImageView faceIv;
        private TextView titleTv, nameTv, contentTv;
        private View person_ll;
        private MyWebView mMyWebView;

        public HeadHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_fm_text_head, parent, false));
        }

        @Override
        public void initView(View view) {
            titleTv = (TextView) view.findViewById(R.id.title_tv);
            faceIv = (ImageView) view.findViewById(R.id.face_iv);
            nameTv = (TextView)view.findViewById(R.id.name_tv);
            contentTv = (TextView)view.findViewById(R.id.content_tv);
            person_ll = findViewById(R.id.person_ll);
            mMyWebView = (MyWebView) findViewById(R.id.webView);
        }

        @Override
        public void bindView(FMMusic item) {
            if (item == null) {
                return;
            }
            titleTv.setText(item.getTitle());
            ImageLoaderUtil.displayImage(getGlideManger(), item.getAuthorAvatar(), faceIv);
            nameTv.setText("教授" + item.getAuthorName());
            person_ll.setOnClickListener(v -> {
                PersonHomeActivity.toNative(mContext, item.getAuthorId());
            });
            // Audio posts show their text content; articles hide the text view and show the HTML
            // in the web view instead.
            if (isAudio) {
                contentTv.setText(item.getContent());
            } else {
                contentTv.setVisibility(View.GONE);
                mMyWebView.setVisibility(View.VISIBLE);
                mMyWebView.initWebViewSettings();
                // The placeholder word htmlContent in the asset template is replaced by the post
                // HTML, with null treated as empty, and the result is loaded as UTF-8 HTML with no
                // base URL.
                String html = IoUtils.readAssetsFileContent(mContext, "article.html")
                        .replace("htmlContent", item.getHtmlContent() == null ? "" : item.getHtmlContent());
                mMyWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }

        }
    }

    /**
     * The listener may stay null, and then write-reply taps do nothing.
     */
    public void setOnEvent(OnEvent eventListener) {
        this.mOnEvent = eventListener;
    }

    public interface OnEvent{
        void onWriteReply();
    }
}
