/*
 * Binds one feed item (TimeChineBean) into a reused RecyclerView row: avatar, name and
 * description, title or digest text, a single image or image grid, video, forwards, location,
 * liker avatars and up to three reply previews. bindView fills these views in that order and ends
 * with event, which replaces the click listeners so they capture the newly bound bean. The screen
 * code in mCurrentFrom is fixed at construction and decides which parts show and which menu
 * entries appear. Like, store and follow actions first change the bean locally and broadcast the
 * change through TCUtils, then send a request, and all three flip the bean back on failure. Views
 * the holder builds itself (image rows, forwards, liker avatars, reply lines) are cleared at the
 * start of each bind because the holder is reused for other items.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.timechine.TCUtils;
import com.mirivel.wowo.android.timechine.ui.TCNameLayout;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.ShowForwardsUtils;
import com.mirivel.wowo.android.timechine.view.ShowWeiboTypeUtils;
import com.mirivel.wowo.android.timechine.view.TCLoveListActivity;
import com.mirivel.wowo.android.timechine.view.TimeChineActivity;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.PicturesBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.timechine.ForwardBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.chat.LocShowActivity;
import com.mirivel.wowo.db.TimeChineDB;
import com.mirivel.wowo.libaray.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.mirivel.wowo.listen.DisableBackKeyListener;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.CircleImageView;
import com.mirivel.wowo.ui.TCSubjectRoundSpan;
import com.mirivel.wowo.ui.dialog.BottomSelectDialog;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SchoolYardAdapter;
import com.mirivel.wowo.view.setting.ReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @describe 描述：时间机器holder
 */
public class TimeChineHolder extends BaseHolder<TimeChineBean> {

    /**
     * Screen codes passed in as `from`. The holder keeps one in mCurrentFrom for its whole life,
     * and the bind, menu and callback code branch on it: for example FROM_DETAIL hides the
     * list-only parts and FROM_MY_STORE forces the store menu.
     */
    public static final int FROM_LIST               = 1;//时间机器列表
    public static final int FROM_PERSONAL           = 2;//个人主页
    public static final int FROM_DORMITORY          = 3;//宿舍页
    public static final int FROM_DETAIL             = 4;//详情页
    public static final int FROM_PUBLICNO_LIST      = 5;//公众号列表
    public static final int FROM_SEARCH_ALL         = 6;//全资讯列表
    public static final int FROM_MY_STORE           = 7;//我的收藏列表
    public static final int FROM_TC_LIST_TRAVEL     = 8;//时间机器"漫游"列表
    private static final int MAX_LINE = 3;

    private Context mContext;
    private RequestManager mGlideManger;
    /**
     * Content width in pixels: the screen width less 20dp on each side. It is both the
     * single-image width and the base for the grid cell size.
     */
    private int mContentLen;


    private LinearLayout mImageParentLl;
    public TextView mFocusTv;
    public TextView mDescTv;
    public JCVideoPlayerStandard mVideoJcv;
    private View mForwordV;
    private View mLoveV;
    private TextView mFastReplyEd;
    private View mReplySend;
    private ImageView mRightOperaIv;
    private TextView replyCountTv;
    private View input_ll;
    private View bottomLine;

    /**
     * Receives taps on the top content area; event uses it only when the holder has no adapter.
     */
    private IContentClick mIContentClick;
    private String TAG = "TimeChineHolder";
    /**
     * The comment a quick reply answers, or null for a top-level comment; it is set by
     * doCommentOne and cleared on focus loss and after sending.
     */
    private BroadcastReplyBean mCurrentReply;
    public String mReplyHint = "说点什么";

    private int mCurrentFrom = FROM_LIST;

    /**
     * A no-argument Handler uses the looper of the thread that constructs the holder, so work
     * posted from request callbacks runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Created once per holder; event adds it only when this field is still null.
     */
    private TextWatcherAdapter mReplyWatcher;

    /**
     * Inflates the default row layout. The second constructor takes a custom layout, which must
     * contain the same view ids because initView looks all of them up.
     */
    public TimeChineHolder(ViewGroup parent, Context context, RequestManager requestManger, int from, LoadMoreAdapter adapter){
        this(LayoutInflater.from(context).inflate(R.layout.adapter_school_broadcast, parent, false), context, requestManger, from, adapter);
    }

    public TimeChineHolder(ViewGroup parent, Context context, RequestManager requestManger, int layoutId, int from, LoadMoreAdapter adapter){
        this(LayoutInflater.from(context).inflate(layoutId, parent, false), context, requestManger, from, adapter);
    }

    public TimeChineHolder(View view, Context context, RequestManager requestManger, int from, LoadMoreAdapter adapter) {
        super(view);
        mContext = context;
        mGlideManger = requestManger;

        // Grid cells are square and sized for three per row. For example, if dip2px(20) gives 60
        // and dip2px(2) gives 6 on a 1080px screen, mContentLen is 1080 − 120 = 960 and mItemWidth
        // is (960 − 2·3·6) / 3 = 308. Each cell adds a 6px margin on every side, so a row totals
        // 3·(308+12) = 960.
        int padding = DisplayUtil.dip2px(mContext, 20) * 2;
        mContentLen =  DisplayUtil.getScreenWidth(mContext) - padding;
        mItemSpace = DisplayUtil.dip2px(context, 2);
        mItemWidth = (mContentLen - 2 * mIMGLineSum * mItemSpace) / mIMGLineSum;
        mItemParams = new LinearLayout.LayoutParams(mItemWidth, mItemWidth);
        mItemParams.setMargins(mItemSpace, mItemSpace, mItemSpace, mItemSpace);

        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The field default is replaced by the localized resource, so the hint restored after a
        // reply follows the app language.
        mReplyHint = getResString(context, R.string.word_say_some_thing);

        // initView only looks up views. mCurrentFrom and mAdapter are assigned after it and are
        // first read when bindView runs.
        initView(view);

        mCurrentFrom = from;
        mAdapter = adapter;
    }

    /**
     * Null when the holder is used outside a LoadMoreAdapter; event then falls back to
     * mIContentClick, and the menu's row removal is skipped.
     */
    private LoadMoreAdapter mAdapter;
    private void addImgOnclickListen(ImageView imgShow, final String[] images, final int pos,
                                     final TimeChineBean bean) {
    }

    private View mPersonInfoLl;
    private View mLocLl;
    private TextView mLocName;

    private LinearLayout mForwardLl;

    private View mWeiboCardIv;
    private TextView mContentTv;
    private ImageView mFaceIv;
    private TextView mTitleTv;

    private LinearLayout mLovePersonLl;
    private LinearLayout mReplySimpleLl;

    private int mItemWidth;
    /**
     * Columns in the current image grid. loadImage resets it to 3 or 2 before each grid build,
     * while mItemWidth and mItemParams keep the three-column size from the constructor.
     */
    int mIMGLineSum = 3;
    private int mItemSpace = 5;

    private LinearLayout.LayoutParams mItemParams;
    private LinearLayout.LayoutParams mLayoutParams;

    private View mTopContentLl;

    /**
     * Caches every child view by id once per holder. Each lookup is cast directly, so a layout
     * holding a different view class under one of these ids throws ClassCastException here.
     */
    @Override
    public void initView(View view){
        mFaceIv = (ImageView)view.findViewById(R.id.adapter_broadcast_head_iv);
        mFocusTv = (TextView) view.findViewById(R.id.adapter_broadcast_department_tv);
        mDescTv = (TextView) view.findViewById(R.id.adapter_broadcast_message_tv);
        mContentTv = (TextView) view.findViewById(R.id.adapter_broadcast_content_tv);
        mTitleTv = (TextView) view.findViewById(R.id.adapter_broadcast_title_tv);
        mImageParentLl = (LinearLayout) view.findViewById(R.id.adapter_content_image_ll);
        mVideoJcv = (JCVideoPlayerStandard) view.findViewById(R.id.video_jcv);
        mForwordV = view.findViewById(R.id.forward_iv);
        mLoveV = view.findViewById(R.id.love_ll);
        mFastReplyEd = (TextView)view.findViewById(R.id.reply_desc_tv);
        mReplySend = view.findViewById(R.id.send_tv);
        replyCountTv = (TextView)view.findViewById(R.id.all_reply_count_tv);
        mRightOperaIv = (ImageView) view.findViewById(R.id.cancel_concerns_iv);
        mLovePersonLl = (LinearLayout) view.findViewById(R.id.love_person_ll);
        mReplySimpleLl = (LinearLayout) view.findViewById(R.id.reply_simple_desc_ll);
        mWeiboCardIv = view.findViewById(R.id.weibo_card_iv);

        mLocLl = view.findViewById(R.id.loc_ll);
        mLocName = (TextView)view.findViewById(R.id.loc_name_tv);

        mForwardLl = (LinearLayout) view.findViewById(R.id.forward_ll);
        mPersonInfoLl = view.findViewById(R.id.person_info_ll);
        input_ll = view.findViewById(R.id.input_ll);
        bottomLine = view.findViewById(R.id.bottom_line);
        mTopContentLl = view.findViewById(R.id.top_content_ll);
        mTCNameLayout = (TCNameLayout) view.findViewById(R.id.tc_name_layout);
    }

    private TCNameLayout mTCNameLayout;

    @Override
    public void bindView(TimeChineBean timeChineBean) {
        // Passes the holder's current adapter position as the row position handed on to event.
        bindView(timeChineBean, getAdapterPosition());
    }

    /**
     * Sets the follow text and the right menu icon. When getIsFocusValue is "1", the follow text
     * is hidden and the icon is the menu icon if the bean is followed, otherwise the stop icon.
     * For any other value the follow text shows and the icon is the stop icon. The store list
     * overrides both with hidden text and the menu icon.
     */
    public void setConcernsView(TimeChineBean timeChineBean) {
        boolean isFo = timeChineBean.isFocus();
        TCUtils.bindFocus(mFocusTv, isFo);

        boolean isLock = "1".equals(timeChineBean.getIsFocusValue());
        if (isLock) {
            mFocusTv.setVisibility(View.GONE);
            mRightOperaIv.setImageResource(isFo ? R.drawable.ic_tc_holder_menu : R.drawable.ic_tc_holder_stop);
        } else {
            mFocusTv.setVisibility(View.VISIBLE);
            mRightOperaIv.setImageResource(R.drawable.ic_tc_holder_stop);
        }
        if (mCurrentFrom == FROM_MY_STORE) {
            mFocusTv.setVisibility(View.GONE);
            mRightOperaIv.setImageResource(R.drawable.ic_tc_holder_menu);
        }
    }

    public void bindView(final TimeChineBean timeChineBean, final int position) {
        // A null bean leaves the row showing whatever was bound last.
        if (timeChineBean == null) {
            return;
        }

        //显示头像
        ImageLoaderUtil.displayFaceImage(mContext, timeChineBean.getAvatar(), mFaceIv, "");

        // Type "1" shows the broadcast user name and school with the menu icon hidden, and swaps
        // in upload-status text when the broadcast id is empty or "-1". Other types show the name,
        // the follow state and a description chosen by content kind.
        switch (timeChineBean.getType()) {
            case "1":
                mFocusTv.setVisibility(View.GONE);
                mTCNameLayout.setName(timeChineBean.getBroadcast_username());
                mDescTv.setText(timeChineBean.getSchool_name());
                mRightOperaIv.setVisibility(View.GONE);
                if (TextUtils.isEmpty(timeChineBean.getBroadcastId())) {
                    mDescTv.setText("正在上传");
                } else if ("-1".equals(timeChineBean.getBroadcastId())){
                    mDescTv.setText("上传失败");
                }
                setSignText(timeChineBean);
                break;
            default:
                mTCNameLayout.setName(timeChineBean.getName());
                setConcernsView(timeChineBean);
                // The travel list shows the recommend description instead of the normal one. Only
                // articles use this choice: weibo items build their own text, and space or topic
                // items use getNameDesc.
                String desc = mCurrentFrom == FROM_TC_LIST_TRAVEL ? timeChineBean.getRecommendNameDesc() : timeChineBean.getNameDesc();
                if (timeChineBean.isArticle()) {
                    mDescTv.setText(desc);
                } else if (timeChineBean.isWeiBo()) {
                    setWeiboDesc(mDescTv, timeChineBean);
                } else if (timeChineBean.isSpaceContent() || timeChineBean.isTopicContent()) {
                    mDescTv.setText(timeChineBean.getNameDesc());
                }
                // Articles get a subject-tagged title and their digest in the content view, two
                // lines in lists and unlimited on the detail screen. Every other kind puts its
                // text in the title view through setSignText.
                if (timeChineBean.isArticle()) {
                    setTitleText(mTitleTv, timeChineBean.getTitle(), timeChineBean);
                    if (mCurrentFrom == FROM_DETAIL) {
                        setDetailText(mContentTv, timeChineBean.getDigest());
                    } else {
                        mContentTv.setMaxLines(2);
                        ViewUtils.setTextWithVisible(mContentTv, timeChineBean.getDigest());
                    }
                } else {
                    setSignText(timeChineBean);
                }
                break;
        }
        //教授
        mTCNameLayout.setIsProfessor(timeChineBean.isProfessor());
        //调整
        mTCNameLayout.adjustLayout(DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 174));

        // mCurrentFrom never changes after construction, so these views stay hidden for every item
        // this holder binds, and nothing needs to show them again.
        if (mCurrentFrom == FROM_DETAIL) {//详情页的UI不一样
            mPersonInfoLl.setVisibility(View.GONE);
            replyCountTv.setVisibility(View.GONE);
            mReplySimpleLl.setVisibility(View.GONE);
            mForwordV.setVisibility(View.GONE);
            input_ll.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        //位置
        String locName = timeChineBean.getLocName();
        if (!TextUtils.isEmpty(locName)) {
            mLocLl.setVisibility(View.VISIBLE);
            ViewUtils.setText(mLocName, locName);
        } else {
            mLocLl.setVisibility(View.GONE);
        }

        //转发
        List<ForwardBean> forwards = timeChineBean.getForwardsRemoveVideo();
        // Cleared on each bind because a recycled holder still holds the previous item's forward
        // views. A fresh vertical container is then filled by ShowForwardsUtils.
        mForwardLl.removeAllViews();
        if (!Utils.isEmpty(forwards)) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(newLinearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            String eventSouceId = timeChineBean.getBroadcastId();
            ShowForwardsUtils.showForwards(mContext, layout, forwards, eventSouceId);
            mForwardLl.addView(layout);
            mForwardLl.setVisibility(View.VISIBLE);
        } else {
            mForwardLl.setVisibility(View.GONE);
        }

        //视频
        ShowForwardsUtils.showVideo(mContext, mVideoJcv, timeChineBean.getVideo(), timeChineBean.getBroadcastId());
        mWeiboCardIv.setVisibility(timeChineBean.isWeiBo() ? View.VISIBLE : View.GONE);
        loadImage(timeChineBean);
        setUpLoveInfo(timeChineBean);
        setUpSimpleReply(timeChineBean);
        // event runs last because it reads mLocLl's visibility, set above, to decide whether to
        // attach the location click. It receives !isUpload, so a row that is still uploading
        // ignores forward, like and reply-count taps.
        event(timeChineBean, position, !timeChineBean.isUpload());
    }

    /**
     * Prefixes the title with the subject name, falling back to the specialty name, drawn as a
     * rounded span with white text on the subject color. An unparsable color gives the default
     * passed to safeParseColor. If either the subject or the title is empty, only the title is
     * set, through ViewUtils.setTextWithVisible. Example: subject "Math" and title "Limits" give
     * "MathLimits" with characters 0 to 4 spanned.
     */
    private void setTitleText(TextView textView, String title, TimeChineBean timeChineBean) {
        String subjectName = !TextUtil.isEmpty(timeChineBean.getSubjectName()) ? timeChineBean.getSubjectName() : timeChineBean.getSpecialtyName();
        int roundBgColor = Utils.safeParseColor(timeChineBean.getSubjectColor(), -6373528);

        if (TextUtil.isEmpty(subjectName) || TextUtil.isEmpty(title)) {
            ViewUtils.setTextWithVisible(textView, title);
            return;
        }

        String content = subjectName + title;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new TCSubjectRoundSpan(mContext, roundBgColor, Color.WHITE), 0, subjectName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * Fits the school name on one line within the screen width less 169dp, reserving room for " ·
     * " plus the public account description. When ViewUtils returns the school name whole, the
     * view shows the name description instead, using the recommend one on the travel list. When it
     * returns a shortened name, the view shows that name, "..", and the public account
     * description.
     */
    private void setWeiboDesc(TextView schoolNameTv, TimeChineBean timeChineBean) {
        int maxWidth = DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 169);
        String text = ViewUtils.subTextViewMore(schoolNameTv, timeChineBean.getSchool_name(), maxWidth ,1, (" · " + timeChineBean.getWxPublicNoDesc()));
        if (text != null && text.equals(timeChineBean.getSchool_name())) {
            String departmentAndJob = mCurrentFrom == FROM_TC_LIST_TRAVEL ? timeChineBean.getRecommendNameDesc() : timeChineBean.getNameDesc();
            schoolNameTv.setText(departmentAndJob);
        } else {
            schoolNameTv.setText(text + ".." + timeChineBean.getWxPublicNoDesc());
        }
    }

    /**
     * Shows the item's text in the title view and hides the content view. Weibo items use the
     * title when the digest is empty; all other kinds use the digest. Articles get 20sp text and
     * the rest 17sp. The detail screen shows the text whole, while lists cut it at four lines with
     * the gray 全文 marker.
     */
    private void setSignText(TimeChineBean timeChineBean) {
        mContentTv.setVisibility(View.GONE);
        String text = null;
        if (timeChineBean.isArticle()) {
            text = timeChineBean.getDigest();
        } else if (timeChineBean.isWeiBo()) {
            text = TextUtils.isEmpty(timeChineBean.getDigest()) ? timeChineBean.getTitle() : timeChineBean.getDigest();
        } else {
            text = timeChineBean.getDigest();
        }

        mTitleTv.setTextSize(timeChineBean.isArticle() ? 20 : 17);
        if (mCurrentFrom == FROM_DETAIL) {
            setDetailText(mTitleTv, text);
        } else {
            setListText(mTitleTv, text, 4);
        }
    }

    /**
     * Clears old images first because the holder is reused. Non-article pictures go to
     * ShowWeiboTypeUtils inside a new vertical container. For articles, one picture becomes a
     * full-width, 193dp-tall, center-cropped image on a light gray background; several pictures
     * become a grid built by addImageToLinearLayout.
     */
    private void loadImage(TimeChineBean timeChineBean) {
        mImageParentLl.removeAllViews();
        List<PicturesBean> pictures = timeChineBean.getBroadcast_pictures();
        if (pictures == null || pictures.isEmpty()) {
            mImageParentLl.setVisibility(View.GONE);
            return;
        }
        mImageParentLl.setVisibility(View.VISIBLE);
        if (!timeChineBean.isArticle()) {//不是文章
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(newLinearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mImageParentLl.addView(linearLayout);
            ShowWeiboTypeUtils.showImage(mGlideManger, mContext, linearLayout, pictures, timeChineBean.getBroadcastId());
            return;
        }

        if (pictures.size() == 1) {//单张图
            PicturesBean picturesBean = pictures.get(0);
            int maxWidth = getMaxWidth();
            int defaultHeight = getDefaultHeight();
            ImageView imageView = getRoundImageView();
            imageView.setBackgroundColor(0xFFF2F2F2);
            int wh[] = calcImageWh(maxWidth, defaultHeight);

            LinearLayout.LayoutParams alone = getAloneParams(LinearLayout.LayoutParams.MATCH_PARENT, wh[1]);
            String url = picturesBean.getPicture_url();
            mImageParentLl.addView(imageView, alone);
            ImageLoaderUtil.displayImage(mGlideManger, url, imageView);
            addImgOnclickListen(imageView, new String[]{url}, 0, timeChineBean);
        } else {//n张图
            // Four pictures form a 2×2 grid; any other count from two upward uses three per row.
            // The row limit passed along matches, 2 or 3.
            mIMGLineSum = 3;
            if (pictures.size() == 4) {
                mIMGLineSum = 2;
            }
            // The URL list is capped at nine entries, and addImageToLinearLayout consumes it as it
            // fills rows. The separate array built below keeps every URL for the tap index.
            ArrayList<String> list = Utils.toList(pictures);
            if (list != null) {
                while (list.size() > 9) {
                    list.remove(9);//限制九宫格图片数量
                }
            }
            addImageToLinearLayout(mImageParentLl, list, pictures.size() == 4 ? 2 : 3,
                    Utils.toArray(Utils.toList(pictures)) ,timeChineBean);
        }
    }

    /**
     * Rebuilds the reply preview under a list item, showing at most three lines. The detail screen
     * returns at once because bindView already hid these views there. An empty or missing comment
     * list hides both the preview and the total count.
     */
    public void setUpSimpleReply(TimeChineBean timeChineBean) {
        if (mCurrentFrom == FROM_DETAIL) {//详情页UI不一样
            return;
        }

        mReplySimpleLl.removeAllViews();
        List<BroadcastReplyBean> commentList = timeChineBean.getCommentList();
        if (Utils.isEmpty(commentList)) {
            mReplySimpleLl.setVisibility(View.GONE);
            replyCountTv.setVisibility(View.GONE);
            return;
        }
        replyCountTv.setVisibility(View.VISIBLE);
        mReplySimpleLl.setVisibility(View.VISIBLE);

        updateReplyCount(timeChineBean);

        int space = DisplayUtil.dip2px(MeiApplication.getContext(), 3);
        int position = 0;

        // position counts the lines added so far; reaching the fourth comment ends the method, so
        // comments past the third are never drawn.
        for (BroadcastReplyBean reply : commentList) {
            if (position < 3) {
                TextView textView = new TextView(mContext);
                textView.setTextColor(0xFF2C2D25);
                textView.setPadding(0, space, 0, space);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setLineSpacing(space, 1);
                textView.setMaxLines(2);

                TextAppearanceSpan span = new TextAppearanceSpan(mContext, R.style.boldText);
                SpannableString textString;
                // A reply to another comment reads "A 回复 B：text" with both names bold. For uname
                // "A" and target "B", end is "A 回复 " of length 5 and toName is "B：" of length 2,
                // so the bold spans cover 0–1 and 5–7. A top-level comment reads "A：text" with
                // "A：" bold.
                if (!Utils.isEmpty(new String[]{reply.getToReplyUname(), reply.getToReplyUid()})) {
                    String end = reply.getUname() + " 回复 ";
                    String toName = reply.getToReplyUname() + "：";
                    String content = end + toName + reply.getCommentContent();
                    // Line breaks are dropped so the preview flows as one paragraph within its
                    // two-line limit.
                    content = content.replace("\n", "");
                    textString = new SpannableString(content);
                    textString.setSpan(span,
                            0,
                            reply.getUname().length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextAppearanceSpan replayTo = new TextAppearanceSpan(mContext, R.style.boldText);
                    textString.setSpan(replayTo,
                            end.length(),
                            end.length() + toName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String text = reply.getUname() + "：";
                    String newText = text  +reply.getCommentContent();
                    newText = newText.replace("\n", "");
                    textString = new SpannableString(newText);
                    textString.setSpan(span,
                            0,
                            text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // LinkMovementMethod lets any clickable spans in the text respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(textString);
                mReplySimpleLl.addView(textView);
            } else {
                return;
            }
            position++;
        }
    }

    /**
     * Shows the bean's comment count as "全部N条评论". The send callback calls it on its own when the
     * server reports a changed count.
     */
    public void updateReplyCount(TimeChineBean timeChineBean){
        replyCountTv.setText("全部" + timeChineBean.getCommentCount() + "条评论");
    }

    /**
     * Points the quick reply at one comment. A comment without an id is ignored; otherwise it
     * becomes mCurrentReply, the input takes focus and shows the keyboard, and the hint names the
     * comment author. Sending then builds a reply to that comment, and losing focus clears the
     * target.
     */
    private void doCommentOne(BroadcastReplyBean commentBean) {
        if (TextUtils.isEmpty(commentBean.getCommentId())) {
            return;
        }
        mCurrentReply = commentBean;
        mFastReplyEd.requestFocus();
        ViewUtils.showSoftInput(mContext, mFastReplyEd);
        mFastReplyEd.setHint("回复 " + mCurrentReply.getUname());

    }

    /**
     * In lists, marks the like button selected when getIsLove is "1" and fills the liker avatars
     * within the screen width less 157dp. The detail screen hides both.
     */
    public void setUpLoveInfo(TimeChineBean timeChineBean) {
        if (mCurrentFrom == FROM_DETAIL) {//详情页UI不一样
            mLoveV.setVisibility(View.GONE);
            mLovePersonLl.setVisibility(View.GONE);
            return;
        }

        mLoveV.setSelected("1".equals(timeChineBean.getIsLove()) ? true : false);
        int widthMax = getLoveContentWidth();
        setUpLoveInfo(mContext, mLovePersonLl, widthMax, timeChineBean);
    }

    public int getLoveContentWidth() {
        return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 157);
    }

    /**
     * Lays out liker avatars in a row of fixed slots, each 27dp wide plus an 8dp right margin.
     * maxCount is how many slots fit; when the likers fill or exceed it, one slot goes to a
     * total-count tile. Example: with widthMax 700px and a 105px slot, maxCount is 6. Ten likers
     * give 5 avatars plus the tile, exactly 6 likers also give 5 plus the tile, and 3 likers give
     * 3 avatars and no tile.
     */
    public static void setUpLoveInfo(Context context, LinearLayout mLovePersonLl, int widthMax, TimeChineBean timeChineBean) {
        List<TimeChineBean.LovePerson> picList = timeChineBean.getLoveUidAvatarList();
        mLovePersonLl.removeAllViews();
        if (Utils.isEmpty(picList)) {
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            mLovePersonLl.setVisibility(View.INVISIBLE);
            return;
        }
        mLovePersonLl.setVisibility(View.VISIBLE);
        int width = DisplayUtil.dip2px(context, 27);
        int space = DisplayUtil.dip2px(context, 8);
        int fullSpace = width + space;
        int maxCount = widthMax / fullSpace;
        int maxresult = Math.min(maxCount, picList.size());
        boolean more = picList.size() >= maxCount;
        if (more) {
            maxresult = maxresult - 1;
        }
        for (int i = 0; i < maxresult; i++) {
            TimeChineBean.LovePerson person = picList.get(i);
            // A null entry is skipped but still uses up one of the maxresult slots.
            if (person == null) {
                continue;
            }
            String pic = person.getAvatar();

            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setOnClickListener(v -> PersonHomeActivity.toNative(context, person.getUid()));
            circleImageView.setLayoutParams(newLinearParams(width, space));
            ImageLoaderUtil.displayUserIcon(Glide.with(context), pic, circleImageView);
            mLovePersonLl.addView(circleImageView);
        }

        if (more) {
            TextView textView = new TextView(context);
            int loveCount = timeChineBean.getLoveCount();
            String loveCountStr = String.valueOf(loveCount);
            // The total is shortened by integer division: 23456 becomes "2W+", 1500 becomes "1K+",
            // and 999 stays "999".
            if (loveCount >= 10000) {
                loveCountStr = loveCount / 10000 + "W+";
            } else if (loveCount >= 1000) {
                int count = loveCount / 1000;
                loveCountStr = count + "K+";
            }
            textView.setText(loveCountStr);
            textView.setSingleLine();
            textView.setTextColor(0xFF7E7E7E);
            textView.setBackgroundResource(R.drawable.da_gray_conrd_bg);
            ViewGroup.LayoutParams layoutParams = newLinearParams(width, space);
            ((LinearLayout.LayoutParams)layoutParams).setMargins(DisplayUtil.dip2px(context, 4), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setGravity(Gravity.CENTER);
            mLovePersonLl.addView(textView);
            textView.setOnClickListener(v -> TCLoveListActivity.toNative(context, timeChineBean.getBroadcastId(), timeChineBean.getLoveCount()));
        }
    }

    /**
     * Builds square params with both width and height set to w, and margin applied only on the
     * right side.
     */
    private static LinearLayout.LayoutParams newLinearParams(int w, int margin) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        ((LinearLayout.LayoutParams)layoutParams).setMargins(0, 0, margin, 0);
        return (LinearLayout.LayoutParams) layoutParams;
    }

    private ImageView getRoundImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private int getMinHeight() {
        return getMaxHeight();
    }
    private int getDefaultHeight() {
        return getMinHeight();
    }
    /**
     * 193dp is the single-image height; getMinHeight and getDefaultHeight both return this same
     * value.
     */
    private int getMaxHeight() {
        return DisplayUtil.dip2px(mContext, 193);
    }
    public int getMaxWidth() {
        return mContentLen;
    }
    /**
     * Gives the single-image size as {content width, 193dp}. loadImage uses only the height,
     * because the width it applies is MATCH_PARENT.
     */
    private int[] calcImageWh(int width, int height) {
        return new int[] {getMaxWidth(), getMinHeight()};
    }

    /**
     * Flattens line breaks to spaces, then starts each string Utils.disTingUrl finds on its own
     * line, dropping the newline if the text would begin with one. ViewUtils.subTextViewMore fits
     * the text into `line` lines within the title width, leaving room for the ellipsis. A result
     * that differs from the input counts as cut and gets "…全文" appended. Empty text hides the
     * view.
     */
    private void setListText(TextView contentTv, String body, int line) {
        if (!TextUtil.isEmpty(body)) {
            contentTv.setVisibility(View.VISIBLE);
            body = body.replace("\n", " ");
            body = body.replace("\r", "");
            List<String> tm = Utils.disTingUrl(body);
            if (!Utils.isEmpty(tm)) {
                HashSet<String> set = new HashSet<>();
                set.addAll(tm);
                // A set keeps each distinct URL once, because String.replace already changes every
                // occurrence and a repeat would insert a second newline.
                for (String s : set) {
                    body = body.replace(s, "\n" + s);
                }
                if(body.startsWith("\n" + tm.get(0))) {
                    body = body.substring(1, body.length());
                }
            }
            String body2 = ViewUtils.subTextViewMore(contentTv, body, getTitltViewMaxWidth(), line, ellipsis);
            if (!body2.equals(body)) {
                body = body2 + ellipsis;
            }

            // Any text ending with the marker, whether appended above or already present, has its
            // final two characters drawn gray.
            if (body.endsWith(ellipsis)) {
                ForegroundColorSpan span = new ForegroundColorSpan(0xFF8F8E8E);
                SpannableString spannableString = new SpannableString(body);
                // the leading "…" keeps the normal color
                spannableString.setSpan(span, body.length() - ellipsis.length() + 1, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.setText(spannableString);
            } else {
                contentTv.setText(body);
            }
        } else {
            contentTv.setVisibility(View.GONE);
        }

    }

    /**
     * Appended to cut list text; setListText uses its length of three for the gray span offsets.
     */
    private String ellipsis = "…全文";

    /**
     * The screen width less 20dp on each side, matching the padding used for mContentLen.
     */
    public int getTitltViewMaxWidth() {
        return DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, 40);
    }

    /**
     * Lifts any line cap so detail text shows in full; empty text hides the view instead.
     */
    private void setDetailText(TextView contentTv, String body) {
        if (!TextUtil.isEmpty(body)) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(body);
            contentTv.setMaxLines(Integer.MAX_VALUE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
    }

    public static interface IContentClick {
        public void onContentClick(TimeChineBean timeChineBean);
    }

    public void addContentClickListener(IContentClick contentClick) {
        mIContentClick = contentClick;
    }

    public String getString(int resid){
        return mContext.getString(resid);
    }

    /**
     * Rebinds every click target to the bean just bound. setOnClickListener replaces the previous
     * listener, so a reused holder never acts on its old item; text watchers instead stack up,
     * which is why mReplyWatcher is added only once. With an adapter, taps read getAdapterPosition
     * at click time, so the position stays correct after rows above are inserted or removed.
     */
    public void event(final TimeChineBean bean, int position, boolean clickableForward) {
        if (mAdapter != null ) {
            mTopContentLl.setOnClickListener(v -> {
                if (mAdapter.getOnItemClick() == null) {
                    return;
                }
                int pos = getAdapterPosition();
                mAdapter.getOnItemClick().onItemClick(mTopContentLl, pos, pos);
            });
        } else if(mIContentClick != null) {
            mTopContentLl.setOnClickListener(v -> {
                if (mIContentClick != null) {
                    mIContentClick.onContentClick(bean);
                }
            });
        }

        // Only public account, weibo and space items can be followed from the follow text. Other
        // kinds get a null listener so a recycled holder does not keep the previous item's
        // listener.
        if (bean.isPublicNo() || bean.isWeiBo() || bean.isSpaceContent()) {
            mFocusTv.setOnClickListener(v -> {
                doFocusOrNo(bean);
            });
        } else {
            mFocusTv.setOnClickListener(null);
        }

        mRightOperaIv.setOnClickListener(v -> {

            if (needLogin()) {
                return;
            }
            // Menu entries depend on follow state and screen. Unfollowed items get only report in
            // search results, or the three feedback entries elsewhere. Followed items get
            // unfollow, block (except in search results) and report. The store list replaces all
            // of these with cancel-collect and report.
            List<String> list = new ArrayList<>(3);
            if (!"1".equals(bean.getIsFocus())) {
                if (mCurrentFrom == FROM_SEARCH_ALL) {
                    list.add(getString(R.string.word_report));
                } else {
                    list.add(getString(R.string.tc_menu_not_interested));
                    list.add(getString(R.string.tc_menu_readed));
                    list.add(getString(R.string.tc_menu_content_unvalid));
                }
            } else {
                list.add(getString(R.string.word_cancel_focus));
                if (mCurrentFrom != FROM_SEARCH_ALL) {
                    list.add(getString(R.string.tc_menu_pingbin));
                }
                list.add(getString(R.string.word_report));
            }

            if (mCurrentFrom == FROM_MY_STORE) {
                list.clear();
                list.add(getString(R.string.wod_cancel_collect));
                list.add(getString(R.string.word_report));
            }

            BottomSelectDialog.newInstance(mContext, true, list).setOnDialogItemClick((dialog, position1, object) -> {
                String str = object;
                dialog.dismiss();
                // Entries are matched by their displayed text in Chinese or English. These
                // literals must stay equal to the string resources added above; otherwise a tap
                // only dismisses the dialog.
                switch (str) {
                    case "屏蔽":
                    case "内容失效":
                    case "看过了":
                    case "不感兴趣":
                    case "Shielding":
                    case "Content invalid":
                    case "Has read":
                    case "Uninterested":
                        String reason;
                        String logType;
                        // Reasons are "0" for has-read, "2" for invalid, "5" for block and empty
                        // for uninterested. A "0" reason removes the item locally without a
                        // request; an empty reason sends the request without a reason parameter. A
                        // null logType, as for block, sends no log.
                        switch (str) {
                            case "看过了":
                            case "Has read":
                                reason = "0";
                                logType = "looked";
                                break;
                            case "内容失效":
                            case "Content invalid":
                                reason = "2";
                                logType = "error";
                                break;
                            case "屏蔽":
                            case "Shielding":
                                reason = "5";
                                logType = null;
                                break;
                            case "不感兴趣":
                            case "Uninterested":
                                reason = "";
                                logType = "notInterested";
                                break;
                            default:
                                reason = "";
                                logType = null;
                                break;
                        }
                        // The row is removed from the adapter data by the id getItemId reports for
                        // this position, then the removal is animated at that same position.
                        if (mAdapter != null) {
                            mAdapter.removeData((int) mAdapter.getItemId(getAdapterPosition()));
                            mAdapter.notifyItemRemoved(getAdapterPosition());
                        }
                        ToastUtil.refreshToast(mContext, R.string.tip_select_unlink_msg);
                        if (bean.id != 0) {// 不为0时才删除本地数据
                            TimeChineDB.delete(bean);
                        }
                        if (!"0".equals(reason)) {
                            RequestBean request = new RequestBean();
                            request.setUrl("/time-machine/wowo/uninterested.json", RequestBean.API.NEW_API)
                                    .addBaseParams(mContext)
                                    .addParams("broadcastId", bean.getBroadcastId());
                            if (!TextUtils.isEmpty(reason)) {
                                request.addParams("reason", reason);
                            }
                            HttpReq.doHttpRequest(request, null);
                        }
                        if (logType != null) {
                            LogsHelp.dispatchLog(mContext, LogBuild.doPullBlack(bean, logType));
                        }
                        break;
                    case "举报":
                    case "Report":
                        if (needLogin()) {
                            return;
                        }
                        // Passes the literal type "1001" and the broadcast id to the report
                        // screen.
                        ReportReq req = new ReportReq("1001", bean.getBroadcastId());
                        ReportActivity.toNative(mContext, getString(R.string.word_report), req);
                        break;
                    case "取消收藏":
                    case "Cancel collection":
                        cancelStore4MyStore(bean);
                        break;
                    case "取消关注":
                    case "UnFollow":
                        doFocusOrNo(bean);
                        break;
                }
            }).show();
        });

        // Checked at bind time, after bindView has set mLocLl's visibility. LocShowActivity.toAc
        // needs mContext to be an Activity, or the cast throws.
        if (mLocLl.getVisibility() == View.VISIBLE) {
            mLocLl.setOnClickListener(v -> LocShowActivity.toAc((Activity) mContext, bean.getLocName()));
        }

        mForwordV.setOnClickListener(v -> {
            // Forward, like and reply-count taps do nothing while clickableForward is false, that
            // is, while the bean is still uploading.
            if (!clickableForward) {
                return;
            }
            ArrayList<ShareMenuBean> menuBeans = new ArrayList<>();
            menuBeans.add(ShareMenuBean.genReportMenu());
            // The store entry receives whether getHasStored is "1".
            menuBeans.add(ShareMenuBean.genDoStoreMenu("1".equals(bean.getHasStored())));
            ShareUtils.openSharePlat(mContext, ShareMenuBean.genShareMenu(), menuBeans, index -> {
                if (ShareUtils.isSharePlatform(index)) {
                    TCUtils.doFroward(mContext, bean, index);
                } else {
                    // For non-platform entries, the report entry reports after a login check and
                    // the store entry toggles the stored state.
                    switch (index) {
                        case ShareMenuBean.PLATFORM_REPORT:
                            if (!Utils.needLoginAlter((Activity) mContext)) { // 登录过滤
                                ShareUtils.onReport(mContext, bean);
                            }
                            break;
                        case ShareMenuBean.PLATFORM_STORE:
                            cancelStore4MyStore(bean);
                            break;
                    }
                }
            });
        });

        mLoveV.setOnClickListener(v -> {
            if (!clickableForward) {
                return;
            }
            if (needLogin()) {
                return;
            }
            // Optimistic like: flip, redraw and broadcast now; on failure, flip back, redraw and
            // broadcast again so other screens follow. Code "-3" shows a dialog that cannot be
            // closed by touching outside or by the back key; other failures show the server error
            // as a toast.
            bean.reverseLike();
            setUpLoveInfo(bean);
            TCUtils.doTCDataChange(mContext, bean, "love");
            HttpReq.doHttp(RequestManage.newTCBodyLoveReq(mContext, bean.getBroadcastId(), bean.getType()), new HttpReq.ReqResponse() {
                @Override
                public void onFailure(int requestId, String code, String error, String strJson) {
                    bean.reverseLike();
                    setUpLoveInfo(bean);
                    TCUtils.doTCDataChange(mContext, bean, "love");
                    if ("-3".equals(code)) {
                        DialogFactory.createNormalDialog(mContext, "提示", error, true)
                                .setCanceledOnTouchOut(false)
                                .setONKeyListener(DisableBackKeyListener.newInstance())
                                .show();
                    }else{
                        ToastUtil.refreshToast(mContext, error);
                    }
                }

                @Override
                public void onSuccess(int requestId, String strJson) {
                    LogsHelp.dispatchLog(mContext, LogBuild.doLike(bean));
                }

                @Override
                public void onCache(int requestId, String strJson) {
                }
            });
        });

        replyCountTv.setOnClickListener(v -> {
            if (!clickableForward) {
                return;
            }
            if (needLogin()) {
                return;
            }
            TimeChineActivity.toNative(mContext, bean, true);
        });

        // The send button starts from the input's current text on every bind and is then driven by
        // the text watcher and focus changes.
        setSendBtnClick(false);

        // Focus changes go to the optional listener along with the current adapter position.
        // Losing focus drops the reply target and clears the input; gaining focus restores the "回复
        // name" hint when a comment is targeted, as set by doCommentOne.
        mFastReplyEd.setOnFocusChangeListener((v, hasFocus) -> {
            if (mOnReplyViewFocusChange != null) {
                mOnReplyViewFocusChange.onReplyViewFocusChange(v, hasFocus, getAdapterPosition());
            }
            if (!hasFocus) {
                mCurrentReply = null;
                mFastReplyEd.setText("");
                mFastReplyEd.setHint(mReplyHint);
                setSendBtnClick(false);
            } else {
                setSendBtnClick(true);
                if (mCurrentReply != null) {
                    mFastReplyEd.setHint("回复 " + mCurrentReply.getUname());
                }
            }
        });

        if (mReplyWatcher == null) {
            mReplyWatcher = new TextWatcherAdapter() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setSendBtnClick(true);
                }
            };
            mFastReplyEd.addTextChangedListener(mReplyWatcher);
        }

        //手动回复
        mReplySend.setOnClickListener(v -> {
            // The keyboard is hidden before the login check, so it closes even when sending stops
            // there. A non-empty trimmed text becomes a reply: addReply builds it against
            // mCurrentReply, where null means a top-level comment, and the request form follows
            // the same choice.
            ViewUtils.hideSoftInput(mContext, mFastReplyEd);
            if (needLogin()) {
                return;
            }
            String reply = ViewUtils.getTrimText4TextView(mFastReplyEd);
            if (!TextUtils.isEmpty(reply)) {
                BroadcastReplyBean broadreply = BroadcastReplyBean.addReply(mContext, reply, mCurrentReply);
                HttpReq.doHttpRequest(mCurrentReply != null ? RequestManage.newTCReplyReq(mContext, bean.getBroadcastId(), broadreply, bean.getType()) :
                        RequestManage.newTCReplyReq(mContext, bean.getBroadcastId(), reply, bean.getType()), new HttpReq.ReqResponse() {
                    @Override
                    public void onSuccess(int requestId, String strJson) {
                        try {
                            JSONObject jsonObject = new JSONObject(strJson);
                            if (jsonObject.has("commentId")) {
                                String commentId = jsonObject.getString("commentId");
                                broadreply.setCommentId(commentId);
                            }
                            if (jsonObject.has("commentCount")) {
                                int commentCount = jsonObject.getInt("commentCount");
                                if (bean.getCommentCount() != commentCount) {
                                    bean.setCommentCount(commentCount);
                                    TCUtils.doTCDataChange(mContext, bean, "reply");
                                    mHandler.post(() -> updateReplyCount(bean));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCache(int requestId, String strJson) {
                    }

                    @Override
                    public void onFailure(int requestId, String code, String error, String strJson) {
                    }
                });
                // The local list, preview and broadcast update right after the request is sent,
                // without waiting for it. onSuccess later sets the server commentId on this same
                // broadreply object and syncs commentCount, posting the count redraw through
                // mHandler.
                bean.addReply(broadreply);
                setUpSimpleReply(bean);
                TCUtils.doTCDataChange(mContext, bean, "reply");
                LogsHelp.dispatchLog(mContext, LogBuild.doReply(bean));
            }
            // The input is reset and loses focus whether or not anything was sent.
            mFastReplyEd.setText("");
            mFastReplyEd.setHint(mReplyHint);
            mFastReplyEd.clearFocus();
            mCurrentReply = null;
        });

        mTCNameLayout.getNameTv().setOnClickListener(v -> {
            toPersonHomepage(bean);
        });
        mFaceIv.setOnClickListener(v -> {
            toPersonHomepage(bean);
        });
    }

    /**
     * Opening a profile is suppressed on the personal page and the public account list screens;
     * elsewhere TCUtils chooses a person or public account home page.
     */
    private void toPersonHomepage(TimeChineBean bean) {
        if (mCurrentFrom != TimeChineHolder.FROM_PERSONAL && mCurrentFrom != TimeChineHolder.FROM_PUBLICNO_LIST) {
            TCUtils.toPersonOrWxPublicHomePage(mContext, bean);
        }
    }

    /**
     * 处理我的收藏列表取消收藏的操作
     */
    private void cancelStore4MyStore(TimeChineBean data) {
        // Optimistic store toggle: flip getHasStored, broadcast "store", then send the new state.
        // Messages are picked by requestId: 102 gives the collect texts, any other value the
        // cancel-collect texts. Failure flips the flag back. On the store list, success removes
        // the row and shows the adapter's empty state when no rows remain.
        if (needLogin()) {
            return;
        }
        data.reverseHasStore();
        TCUtils.doTCDataChange(mContext, data, "store");
        HttpReq.doHttp(RequestManage.newTCStoreReq(mContext, data.getBroadcastId(),"1".equals(data.getHasStored()), data.getType()), new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int requestId, String code, String error, String strJson) {
                ToastUtil.refreshToast(getString(requestId == 102 ? R.string.word_collect_failed : R.string.word_cancel_collect_failed));
                data.reverseHasStore();
            }
            @Override
            public void onSuccess(int requestId, String strJson) {
                String msg = getString(requestId == 102 ? R.string.word_collect_success : R.string.word_cancel_collect_success);
                LogsHelp.dispatchLog(mContext, LogBuild.doStore(data));
                ToastUtil.refreshToast(msg);
                if (mCurrentFrom == FROM_MY_STORE) {//移除数据
                    mAdapter.removeData((int) mAdapter.getItemId(getAdapterPosition()));
                    if (mAdapter.getDatas().size() != 0) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.setEmpty();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCache(int requestId, String strJson) {
            }
        });
    }

    /**
     * The send button state comes from the trimmed input. Empty text makes it selected, not
     * clickable and invisible; any text makes it visible and clickable.
     */
    private void setSendBtnClick(boolean isSelect) {
        String value = ViewUtils.getTrimText4TextView(mFastReplyEd);
        boolean is = TextUtils.isEmpty(value);
        mReplySend.setSelected(is);
        mReplySend.setClickable(!is);
        mReplySend.setVisibility(!is ? View.VISIBLE : View.INVISIBLE);
    }

    private void doFocusOrNo(TimeChineBean bean) {
        if (needLogin()) {
            return;
        }
        RequestBean request = RequestManage.newTcDoChangeFocusReq(mContext, bean.getSourceId(), "1");
        boolean isFocus = bean.isFocus();// 是否关注
        // The flag flips, and the server gets type 0 to unfollow or 1 to follow. The change is
        // broadcast before the response. A failure shows a toast, restores the local flag and
        // broadcasts it again.
        if (isFocus) {
            bean.updateFocus("0");
            request.addParams("type",0);
        } else {
            bean.updateFocus("1");
            request.addParams("type",1);
        }

        TCUtils.doTCDataFocusChange(mContext, bean.getSourceId(), bean.getIsFocus());
        HttpReq.doHttp(request, new HttpReq.ReqResponse() {
            @Override
            public void onFailure(int requestId, String code, String error, String strJson) {
                ToastUtil.refreshToast(mContext, error);
                bean.updateFocus(isFocus ? "1" : "0");
                TCUtils.doTCDataFocusChange(mContext, bean.getSourceId(), bean.getIsFocus());
            }

            @Override
            public void onSuccess(int requestId, String strJson) {
                // Only search results and the store list redraw the follow views after a
                // successful request.
                if (mCurrentFrom == FROM_SEARCH_ALL || mCurrentFrom == FROM_MY_STORE) {
                    setConcernsView(bean);
                }
            }

            @Override
            public void onCache(int requestId, String strJson) {

            }
        });
    }

    /**
     * Returns true when Utils.needLoginAlter reports that the user must log in, and every caller
     * stops at that point. It passes whether the adapter is a SchoolYardAdapter. mContext must be
     * an Activity, or the cast throws ClassCastException.
     */
    private boolean needLogin() {
        if (Utils.needLoginAlter((Activity) mContext, mAdapter != null && mAdapter instanceof  SchoolYardAdapter)) { // 登录过滤
            return true;
        }
        return false;
    }

    /**
     * Shows default_ for empty text or "0", otherwise the text itself; for example "0" shows the
     * default and "12" shows "12".
     */
    private void setForWordText(TextView textView, String text, String default_) {
        if (TextUtils.isEmpty(text) || "0".equals(text)) {
            textView.setText(default_);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Builds grid rows recursively. Each call fills one horizontal row with up to mIMGLineSum
     * cells; once the row is full, it adds the row, removes those URLs from contents and recurses
     * with one row fewer. A short final row is added after the loop, and lineImages reaching 0
     * stops the recursion. Example with 5 URLs and 3 columns: row one takes 3, the recursive call
     * gets 2 URLs with lineImages 2, fills 2 cells and adds that partial row.
     */
    private void addImageToLinearLayout(LinearLayout mLinearLayout, List<String> contents,
                                        int lineImages, String[] images, final TimeChineBean bean) {
        if (lineImages > 0) {
            LinearLayout linearLayout = new LinearLayout(mLinearLayout.getContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setWeightSum(mIMGLineSum);
            linearLayout.setLayoutParams(mLayoutParams);

            boolean hasAdded = false;
            for (int i = 0; i < contents.size(); ++i) {
                ImageView imageView = new ImageView(mContext);
                imageView.setBackgroundColor(0xFFF2F2F2);
                imageView.setLayoutParams(mItemParams);
                // The tap index is the cell's position in the whole grid. Row r, counted from 0,
                // equals mIMGLineSum − lineImages because lineImages starts at the column count,
                // so the row starts at r·mIMGLineSum; in a 2×2 grid the second row gets indices 2
                // and 3.
                addImgOnclickListen(imageView, images, i + (mIMGLineSum -lineImages) * mIMGLineSum, bean);
                String url = contents.get(i);
                ImageLoaderUtil.displayImage(mGlideManger, url, imageView, mItemWidth, mItemWidth);
                linearLayout.addView(imageView);
                if ((i + 1) % mIMGLineSum == 0) {
                    if (linearLayout.getParent() == null) {
                        mLinearLayout.addView(linearLayout);
                    }
                    for (int j = 0; j < mIMGLineSum; j++) {
                        contents.remove(0);
                    }
                    addImageToLinearLayout(mLinearLayout, contents, lineImages - 1, images, bean);
                    hasAdded = true;
                    break;
                }
            }
            if (!hasAdded) {
                mLinearLayout.addView(linearLayout);
            }
        }
    }

    private LinearLayout.LayoutParams getAloneParams(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }


    private int getScreenHeight() {
        return DisplayUtil.getScreenHeight(mContext);
    }

    private int getScreenWidth() {
        return DisplayUtil.getScreenWidth(mContext);
    }

    /**
     * Reports focus changes of the quick reply input together with the adapter position at that
     * moment.
     */
    public static interface OnReplyViewFocusChange {
        void onReplyViewFocusChange(View v, boolean hasFocus, int position);
    }

    private OnReplyViewFocusChange mOnReplyViewFocusChange;

    public void setOnReplyViewFocusChange(OnReplyViewFocusChange onReplyViewFocusChange) {
        this.mOnReplyViewFocusChange = onReplyViewFocusChange;
    }
}
