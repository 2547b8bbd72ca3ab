/*
 * Binds a ranking list of users, each row showing rank, avatar, name, a value with a ¥ sign and a
 * smaller decimal part, a type icon and a like counter. When the list holds exactly one entry, a
 * static foot row is appended after it. Rows are NormalHolder instances whose binding goes through
 * the static helpers at the bottom of the class; tapping the like area sends a like request,
 * updates the bean and row on success, and broadcasts the new count. updateSelf and
 * notifyClickLove let outside code push like state into the beans by user id.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.RichListBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class RichListAdapter extends NormalAdapter<RichListBean> {

    /**
     * View type of the foot row added for a one-entry list.
     */
    public static final int TYPE_ALONG_FOOT = 2;

    public RichListAdapter(Context context, List<RichListBean> list) {
        super(context, list);
    }

    // a list with a single entry gets an extra foot row
    @Override
    public int getItemCount() {
        if (mDatas.size() == 1){
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a one-entry list has the foot, and it sits at the last position; every other
        // position uses the base view type.
        if (mDatas.size() == 1 && position == getItemCount() - 1){
            return TYPE_ALONG_FOOT;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_ALONG_FOOT:{
                return new ALongHolder(parent);
            }case 0:{
                NormalHolder holder = new NormalHolder(mGlideManger,
                        mContext, R.layout.rich_list_item);
                // The holder stores the item count at creation time; it is not updated when the
                // list later changes size.
                holder.setAdapterItemCount(getItemCount());
                return holder;
            }
        }
        // Any other view type gets no holder here.
        return null;
    }

    @Override
    protected boolean canSetItemClickEvent() {
        // Tells the base adapter not to add its item click events to these rows.
        return false;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder,position);
    }

    public void updateSelf(RichListBean item){
        // Nothing happens for a null item, a missing uid or an empty list.
        if (item == null || TextUtils.isEmpty(item.getUid()) || Utils.isEmpty(mDatas)) return;
        int index = -1;
        for (RichListBean bean : mDatas){
            // index is advanced before the null check so it stays equal to the bean's position in
            // mDatas even past null entries.
            index++;
            if (bean == null) continue;
            // Every bean with the same uid is updated and redrawn, not just the first.
            if (item.getUid().equals(bean.getUid())){
                bean.setLoveCount(item.getLoveCount());
                bean.setLove(item.isLove());
                notifyItemChanged(index);
            }
        }
    }

    public void notifyClickLove(String uid,int value){
        if (TextUtils.isEmpty(uid)) return;
        for (RichListBean bean : mDatas){
            if (bean == null || !uid.equals(bean.getUid())) continue;
            // The bean already shows this count as liked, so there is nothing to change.
            if (bean.getLoveCount() == value && bean.isLove()) return;
            bean.setLoveCount(value);
            bean.setLove(true);
            // Only the first matching bean is changed, and no row is redrawn here, so the new
            // values appear on that row's next bind.
            break;
        }
    }

    private RichListBean safeGetItem(List<RichListBean> list, int position){
        // Returns null instead of throwing for a position below 0 or at or past the list size.
        return position < 0 || position >= list.size() ? null : list.get(position);
    }

    /**
     * Foot row for a one-entry list; its layout is static, so nothing is found or bound.
     */
    private class ALongHolder extends BaseHolder{

        public ALongHolder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_rich_along_foot, parent, false));
        }

        @Override
        public void initView(View view) {

        }

        @Override
        public void bindView(Object o) {

        }
    }

    /**
     * Row holder for ranking entries; being static, it reaches adapter data only through the item
     * count set on it.
     */
    public static class NormalHolder extends BaseHolder<RichListBean>{

        private ImageView orderIv;
        private TextView orderTv;
        private ImageView headIv;
        private TextView nameTv;
        private TextView valueTv;
        private View concernsLl;
        private TextView descTv;
        private ImageView richType;
        private TextView valueDescTv;
        private View lickClickV;
        private ImageView likeStateIv;
        private TextView likeCountTv;
        private ImageView richHgIv;
        private View out_circle_v;

        /**
         * Item count handed in by the adapter at creation; -1 until setAdapterItemCount is called.
         */
        int adapterItemCount = -1;

        /**
         * When true, the rank is shown as text instead of the rank badge.
         */
        boolean mimeMode = false;
        public NormalHolder(RequestManager glideManager, Context context, int layoutId) {
            super(glideManager, context, layoutId);
        }

        public NormalHolder(RequestManager glideManager, Context context, View itemView) {
            super(glideManager, context, itemView);
        }

        public void setAdapterItemCount(int adapterItemCount) {
            this.adapterItemCount = adapterItemCount;
        }

        private int getItemCount(){
            return adapterItemCount;
        }

        @Override
        public void initView(View view) {
            initViewBase(view);
            concernsLl = view.findViewById(R.id.concerns_ll);
            descTv = view.findViewById(R.id.desc_tv);
            richType = view.findViewById(R.id.rich_type);
            likeStateIv = view.findViewById(R.id.like_state_iv);
            likeCountTv = view.findViewById(R.id.like_count_tv);
            valueDescTv = view.findViewById(R.id.value_desc_tv);
            lickClickV = view.findViewById(R.id.lick_click_v);
        }

        /**
         * Finds only the views bindMyView uses, so a holder that calls just this method can be
         * bound with bindMyView but not bindView.
         */
        public void initViewBase(View view){
            orderTv = view.findViewById(R.id.order_tv);
            orderIv = view.findViewById(R.id.order_iv);
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
            valueTv = view.findViewById(R.id.value_tv);
            richHgIv = view.findViewById(R.id.rich_hg_iv);
            out_circle_v = view.findViewById(R.id.out_circle_v);
        }

        @Override
        public void bindView(RichListBean bean) {
            if (bean == null) return;
            // Ranks "1" to "3" get three drawables: the order badge, the richHgIv image and the
            // ring background; any other rank gives null and is shown as text.
            int[] ints = formatRichIcon(bean.getRank());
            boolean hasMimeIcon = ints != null;
            orderIv.setVisibility(hasMimeIcon ? View.VISIBLE : View.INVISIBLE);
            orderTv.setVisibility(hasMimeIcon ? View.GONE : View.VISIBLE);
            richHgIv.setVisibility(hasMimeIcon ? View.VISIBLE : View.INVISIBLE);
            out_circle_v.setVisibility(hasMimeIcon ? View.VISIBLE : View.INVISIBLE);
            if (hasMimeIcon){
                orderIv.setImageResource(ints[0]);
                richHgIv.setImageResource(ints[1]);
                out_circle_v.setBackgroundResource(ints[2]);
            }else {
                ViewUtils.setText(orderTv,bean.getRank());
            }

            // mimeMode replaces the badge with rank text, but the richHgIv image and ring set
            // above stay as they are.
            if (mimeMode){
                ViewUtils.setText(orderTv,bean.getRank());
                orderIv.setVisibility(View.GONE);
                orderTv.setVisibility(View.VISIBLE);
            }
            int typeIcon = formatRichType(bean.getType());
            // An unknown or empty type hides the icon but keeps its space, since INVISIBLE is
            // used.
            if (typeIcon != -1){
                richType.setVisibility(View.VISIBLE);
                richType.setImageResource(typeIcon);
            }else {
                richType.setVisibility(View.INVISIBLE);
            }
            ViewUtils.setText(descTv,bean.getFriendCount());

            if (!TextUtils.isEmpty(bean.getUname())){
                String uname = bean.getUname();
                int length = Utils.calLength(uname);
                // A name whose Utils.calLength value exceeds 12 is cut to its first 6 characters
                // plus "..."; the shortened name is written back into the bean, so later binds see
                // it.
                if (length > 12){
                    bean.setUname(uname.substring(0,6) + "...");
                }
            }

            // 12 is the sp size of the decimal part drawn by bindItem.
            bindItem(mmRm,bean,headIv,nameTv,valueTv,12);
            bindAddInfo(mmContext,bean,likeCountTv,likeStateIv);
            lickClickV.setOnClickListener(view1 ->{
                doLike(mmContext,bean,likeStateIv,likeCountTv);
            } );
        }

        public void bindMyView(RichListBean bean){
            if (bean == null) return;
            // The richHgIv image and ring come from formatMyRichIcon, and the rank is set as text
            // in every case.
            int[] ints = formatMyRichIcon(bean.getRank());
            boolean hasMimeIcon = ints != null;
            richHgIv.setVisibility(hasMimeIcon ? View.VISIBLE : View.INVISIBLE);
            out_circle_v.setVisibility(hasMimeIcon ? View.VISIBLE : View.INVISIBLE);
            if (hasMimeIcon){
                richHgIv.setImageResource(ints[1]);
                out_circle_v.setBackgroundResource(ints[2]);
            }else {
                ViewUtils.setText(orderTv,bean.getRank());
            }
            ViewUtils.setText(orderTv,bean.getRank());
            nameTv.setText(bean.getUname());
            valueTv.setText(bean.getValue());
            ImageLoaderUtil.displayFaceImage(mmRm,bean.getAvatar(),headIv,"0");
        }

        /**
         * Same ranks as formatRichIcon, but with the myhg images in the second slot.
         */
        public int[] formatMyRichIcon(String rank){
            switch (rank){
                case "1":return new int[]{R.drawable.ic_task_rich_1,R.drawable.ic_task_rich_myhg1, R.drawable.color_task_top_color_oval};
                case "2":return new int[]{R.drawable.ic_task_rich_2,R.drawable.ic_task_rich_myhg2,R.drawable.da_task_rich2_our_cirbg};
                case "3":return new int[]{R.drawable.ic_task_rich_3,R.drawable.ic_task_rich_myhg3,R.drawable.da_task_rich3_our_cirbg};
            }
            return null;
        }
    }

    private static void doLike(Context context,final RichListBean item, final ImageView likeStateIv, final TextView likeCountTv){
        // A bean already liked gets a toast and no request is sent.
        if (item.isLove()){
            ToastUtil.refreshToast("你今天已经点过了,明天再来吧");
            return;
        }

        HttpReq.doHttp(RequestManage.newDoRichLike(likeStateIv.getContext(),
                item.getUid()), new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int errcode, String data, String errmsg, String url) {
                ToastUtil.refreshToast(errmsg);
            }

            @Override
            public void onSuccess(int errcode, String data) {
                // The count is raised locally by one, then both like views are rebound and a
                // clickLoveChange broadcast carries the new count and uid to any receiver.
                item.setLoveCount(item.getLoveCount() + 1);
                item.setLove(true);
                bindAddInfo(context,item,likeCountTv,likeStateIv);

                Intent intent = new Intent("clickLoveChange");
                intent.putExtra("clickLoveCount", item.getLoveCount());
                intent.putExtra("clickLoveUid", item.getUid());
                MeiApplication.getContext().sendBroadcast(intent);
            }

            // Cached responses are ignored.
            @Override
            public void onCache(int errcode, String data) {

            }
        });
    }

    private static void bindItem(RequestManager glideMangaer,final RichListBean bean, ImageView headIv, TextView nameTv, TextView valueTv, int dpSize) {
        ImageLoaderUtil.displayUserIcon(glideMangaer, bean.getAvatar(), headIv);
        ViewUtils.setText(nameTv,bean.getUname());
        String value = "¥" + bean.getValue();
        // The last dot marks the decimal part. For value "12.50" the text is "¥12.50", index is 3,
        // and ".50" is drawn at dpSize sp. Without a dot, the plain text is set.
        int index = value.lastIndexOf(".");
        if (!TextUtils.isEmpty(value) && index != -1){
            SpannableString spannable = new SpannableString(value);
            // The sp size is converted to pixels because the int AbsoluteSizeSpan constructor
            // takes pixels.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(MeiApplication.getContext(),dpSize));
            spannable.setSpan(absoluteSizeSpan,index,value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ViewUtils.setText(valueTv,spannable);
        }else {
            ViewUtils.setText(valueTv,value);
        }
    }

    private static void bindAddInfo(Context context,final RichListBean bean,TextView likeCountTv,ImageView likeStateIv){
        // For 5 likes the text is "5" followed by the word_hits string.
        ViewUtils.setText(likeCountTv,"" + bean.getLoveCount() + context.getString(R.string.word_hits));
        // The pressed heart marks a bean the user has already liked.
        likeStateIv.setImageResource(bean.isLove() ? R.drawable.ic_tc_reply_love_pressed:R.drawable.ic_tc_reply_love_normal);
    }

    private static int[] formatRichIcon(String rank){
        switch (rank){
            case "1":return new int[]{R.drawable.ic_task_rich_1,R.drawable.ic_task_rich_hg1, R.drawable.color_task_top_color_oval};
            case "2":return new int[]{R.drawable.ic_task_rich_2,R.drawable.ic_task_rich_hg2,R.drawable.da_task_rich2_our_cirbg};
            case "3":return new int[]{R.drawable.ic_task_rich_3,R.drawable.ic_task_rich_hg3,R.drawable.da_task_rich3_our_cirbg};
        }
        return null;
    }

    private static int formatRichType(String type){
        // Maps type "1", "2" and "3" to an icon; null, empty or any other type gives -1, which
        // bindView treats as no icon.
        if (!TextUtils.isEmpty(type)){
            switch (type){
                case "1":return R.drawable.ic_task_rich_up;
                case "2":return R.drawable.ic_task_rich_hor;
                case "3":return R.drawable.ic_task_rich_bottom;
            }
        }
        return -1;
    }

    public int findPositionByUid(String uid){
        // Loops up to getItemCount, which includes the foot row for a one-entry list; returns the
        // first position whose item has the uid, else -1.
        int count = getItemCount();
        for (int i = 0; i < count; i++){
            if (getItem(i) != null && uid.equals(getItem(i).getUid())){
                return i;
            }
        }
        return -1;
    }

    public int measureItemHeight(Context context) {
        // Inflates a fresh rich_list_item with no parent and returns the second value
        // ViewUtils.measureView reports for it.
        return ViewUtils.measureView(LayoutInflater.from(context).inflate(R.layout.rich_list_item,null))[1];
    }
}
