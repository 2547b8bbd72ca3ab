/*
 * Adapts a list of SpaceContentBean items to a two-column staggered feed of content cards, event
 * rows, ad rows and a school-binding row. getItemViewType sorts each item into a holder kind,
 * createNormalViewHolder builds the matching holder, and binding is passed to the base class's
 * bindBaseHolder, which calls the holder's bindView. The public update methods change items in
 * place and then post either a full rebind or a string payload; onBindViewHolder routes
 * "likeChange", "nickName" and "spaceName" payloads to partial rebinds on ViewHolder. The size
 * fields are computed once per adapter from the screen width and shared by every card holder to
 * size cover images.
 */
package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.like.LikeButton;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ext.multitext.MElementEditHelp;
import com.mirivel.wowo.android.ext.multitext.mode.MElement;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.home.fragment.SpaceContentListFragment;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.spacestation.bean.PosterActivityBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.spacestation.view.SpaceImageSpan;
import com.mirivel.wowo.android.spacestation.view.TopicImageSpan;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.android.timechine.view.PublicNoTabActivity;
import com.mirivel.wowo.ui.CapAvatarView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.BindSchoolHolder;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.NoneHolder;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.qrcode.WebActivity;

import java.util.List;

/**
 * View-type constants double as values of SpaceContentBean.adapterType for the special rows; the
 * card types 2, 3 and 4 are chosen from the content itself.
 */
public class RecommendAdapter extends LoadMoreAdapter<SpaceContentBean> {
    public static final int TYPE_MEDIA = 2;
    public static final int TYPE_NO_MEDIA = 3;//无媒体
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_BIND_SCHOOL = 5;
    public static final int TYPE_EVENT = 6;
    public static final int TYPE_AD = 7;
    public static final int TYPE_AD_TC = 8;
    public static final int TYPE_AD_HUAWEI = 9;
    /**
     * Field initializers run after the super constructor returns, so they see the mContext the
     * base class holds by then. Example: if the screen is 1080 px wide and dip2px gives 180 px for
     * 60 dp, each column is (1080 - 180) / 2 = 450 px.
     */
    private int mContentWidth = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(mContext, (float) 60)) / 2;
    /**
     * Bounds used by fixImageWidthHeight to clamp image cover heights; maxHeight and minHeight are
     * 230 dp and 130 dp.
     */
    private int maxHeight = DisplayUtil.dip2px(mContext, 230);
    private int minHeight = DisplayUtil.dip2px(mContext, 130);
    /**
     * Cover height for images whose width or height is unknown (reported as 0).
     */
    private int defaultHeight = DisplayUtil.dip2px(mContext, 130);

    public RecommendAdapter(Context context, List<SpaceContentBean> datas) {
        super(context, datas);
    }

    @Override
    public int getItemViewType(int position) {
        // A nonzero value from the base class, such as its load-more footer type, is kept as is;
        // only 0 is refined from the item.
        int viewType = super.getItemViewType(position);
        if (viewType == 0) {
            // A null item keeps type 0, which createNormalViewHolder turns into a NoneHolder.
            SpaceContentBean item = getItem(position);
            if (item != null) {
                // Special rows use their stored adapterType directly; the text-mode check and the
                // media check only apply to ordinary content.
                if (item.adapterType == TYPE_BIND_SCHOOL || item.adapterType == TYPE_EVENT ||
                        item.adapterType == TYPE_AD || item.adapterType == TYPE_AD_TC) {
                    viewType = item.adapterType;
                } else if (item.isTextMode()) {
                    viewType = TYPE_TEXT;
                } else {
                    if (item.hasMedia()) {
                        viewType = TYPE_MEDIA;
                    } else {
                        viewType = TYPE_NO_MEDIA;
                    }
                }
            }
        }
        return viewType;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Footer, school-binding and event rows are stretched across both columns; ordinary cards
        // keep a single column.
        if (isStaggeredGridLayout()) {
            if (holder instanceof LoadMoreAdapter.LoadMoreHolder || holder instanceof BindSchoolHolder || holder instanceof EventHolder) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Layout params are only StaggeredGridLayoutManager params when the RecyclerView
                // actually uses that manager, so the cast is guarded.
                if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    // 实现占满一行（瀑布流模式）
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    lp.setFullSpan(true);
                }
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        // TYPE_AD and TYPE_AD_TC have no branch here, so they, like 0 and any unknown type, get a
        // NoneHolder.
        if (viewType == TYPE_MEDIA) {
            return new ViewHolder(parent);
        } else if (viewType == TYPE_NO_MEDIA) {
            return new NoMediaHolder(parent);
        } else if (viewType == TYPE_TEXT) {
            return new TextHolder(parent);
        } else if (viewType == TYPE_BIND_SCHOOL) {
            return new BindSchoolHolder(mContext, parent);
        } else if (viewType == TYPE_EVENT) {
            return new EventHolder(parent);
        } else if (viewType == TYPE_AD_HUAWEI) {
            return new HuaweiAdHolder(parent);
        }
        return new NoneHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes through the base class, which ends up in each holder's bindView.
        super.bindBaseHolder(holder, position);
    }

    /**
     * Finds the first item with the same article id, copies the new state into it through
     * syncUpdate, and rebinds that row fully with no payload.
     */
    public void updateItem(SpaceContentBean v) {
        // A null bean or a bean without an article id cannot be matched, so it is logged and
        // ignored.
        if (v == null || v.getArticleId() == null) {
            LogUtils.w(TAG, "#updateItem(SpaceContentBean)无效参数");
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean item = getItem(i);
            if (item != null && v.getArticleId().equals(item.getArticleId())) {
                item.syncUpdate(v);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Renames the current user's own posts in a given space; every matching row is updated, not
     * just the first, and each gets the "nickName" payload so only the name text is rebound.
     */
    public void updateSelfNick(String uid, String newName) {
        if (TextUtil.isEmpty(newName) || TextUtil.isEmpty(uid)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean item = getItem(i);
            // A row matches when its space id equals uid and UserUtils says its source id is the
            // signed-in user.
            if (item != null && uid.equals(item.getSpaceId()) && UserUtils.isSelf(mContext, item.getSourceId())) {
                item.setNickName(newName);
                notifyItemChanged(i, "nickName");
            }
        }

    }

    /**
     * Pushes a renamed space station into every row of that space and posts a "spaceName" payload.
     */
    public void updateSpaceStation(SpaceStationBean item) {
        if (item == null || TextUtil.isEmpty(item.getId())) {
            return;
        }
        String iid = item.getId();
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            // Rows are changed only when both names are non-null and differ, so an unchanged name
            // triggers no rebind and rows with no space name are left as they are.
            if (v != null && iid.equals(v.getSpaceId()) && v.getSpaceName() != null &&
                    item.getName() != null && !item.getName().equals(v.getSpaceName())) {
                v.setSpaceName(item.getName());
                notifyItemChanged(i, "spaceName");
            }
        }
    }

    /**
     * Copies the like flag and count from item into every row that equals it, relying on
     * SpaceContentBean.equals for the match, and posts "likeChange" so only the like views
     * refresh.
     */
    public void notifyItemLikeChange(SpaceContentBean item) {
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            if (item.equals(v)) {
                v.setLike(item.isLike());
                v.setLikeCount(item.getLikeCount());
                notifyItemChanged(i, "likeChange");
            }
        }
    }

    /**
     * Removes the first row whose article id equals contentId; an empty id does nothing.
     */
    public void removeItem(String contentId) {
        if (TextUtil.isEmpty(contentId)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean item = getItem(i);
            if (item != null && contentId.equals(item.getArticleId())) {
                // The data is removed before notifyItemRemoved so the RecyclerView sees a list
                // that already matches the removal.
                removeData(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads this is a normal full bind through the base class.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Payloads are handled one by one, and each partial rebind reads the current item at this
        // position; a list holding only unknown payloads leaves the row unchanged.
        for (Object payload : payloads) {
            if ("likeChange".equals(payload)) {
                // The three payloads are only posted by the update methods above, and the handlers
                // cast the holder to ViewHolder, which NoMediaHolder and TextHolder also extend.
                ViewHolder vh = (ViewHolder) holder;
                vh.bindLikeState(getItem(position));
            } else if ("nickName".equals(payload)) {
                ViewHolder vh = (ViewHolder) holder;
                vh.bindDisplayName(getItem(position));
            } else if ("spaceName".equals(payload)) {
                ViewHolder vh = (ViewHolder) holder;
                vh.bindSpaceName(getItem(position));
            }
        }
    }

    private void openFile(Context context, ExtMedia media) {
        WebActivity.toNative(context, media.getMediaUrl(), false);
    }

    /**
     * Thin static wrapper so holders and callers share one date format for display.
     */
    public static String formatData(Context context, long time) {
        return TimeUtil.formatDateForShow(context, time);
    }

    @Override
    protected boolean canSetItemClickEvent() {
        return false;
    }

    @Override
    protected boolean isStaggeredGridLayout() {
        return true;
    }


    /**
     * Desc : 推荐的页面 or Base 页面
     */
    class ViewHolder extends BaseHolder<SpaceContentBean> {
        /**
         * Holder for a full content card with cover media, link or file card, topic tag and like
         * button; NoMediaHolder and TextHolder reuse its layout and hide parts of it.
         */
        private CapAvatarView capAvatarView;
        protected View mMediaLl;
        protected ImageView coverIv;
        protected RadiusTextView imageCountTv;
        protected TextView titleTv;
        protected TextView nameTv;
        protected TextView descTv;
        protected TextView likeCountTv;
        protected LinearLayout mCardLl;
        private LikeButton likeBtn;
        private View videoPlayIv;
        private View topicLl;
        private TextView topicTitle;
        private ImageView mKingIv;

        private View title_fl;

        private View up_holder;

        /**
         * Log tag built from the runtime class name, so subclasses get their own tag.
         */
        public String getTAG() {
            return getClass().getSimpleName() + '|';
        }

        public ViewHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_spac_content, true);
        }

        @Override
        public void initView(View view) {
            likeBtn = findViewById(R.id.star_button);
            mMediaLl = findViewById(R.id.ext_ll);
            coverIv = findViewById(R.id.cover_iv);
            videoPlayIv = findViewById(R.id.video_play_iv);
            imageCountTv = findViewById(R.id.image_count_tv);
            titleTv = findViewById(R.id.title_tv);
            title_fl = findViewById(R.id.title_fl);
            descTv = findViewById(R.id.desc_tv);
            nameTv = findViewById(R.id.name_tv);
            likeCountTv = findViewById(R.id.like_count_tv);
            mCardLl = findViewById(R.id.link_ll);
            mKingIv = findViewById(R.id.king_iv);
            up_holder =findViewById(R.id.up_holder);
            topicLl = findViewById(R.id.topic_ll);
            topicTitle = findViewById(R.id.topic_title);
            capAvatarView = findViewById(R.id.cap_avatar);
        }

        @Override
        public void bindView(SpaceContentBean v) {
            // Order matters only in that bindBase sets the shared header and text before the
            // optional sections are shown or hidden.
            bindBase(v);
            bindMedia(v);
            bindLinkCard(v);
            bindTopic(v);
        }

        private void bindTopic(SpaceContentBean v) {
            // Only the first topic is shown, and only for space content.
            if (v.isSpaceContent() && !Utils.isEmpty(v.getTopics())) {
                ViewUtils.setViewVisible(topicLl, View.VISIBLE);
                TopicBean tb = v.getTopics().get(0);
                tb.bindTitle(topicTitle, false);
            } else {
                ViewUtils.setViewVisible(topicLl, View.GONE);
            }
        }

        @Override
        public void onClick(View v, SpaceContentBean bean) {
            // Both position arguments passed to the listener are the current adapter position.
            if (mOnItemClick != null) {
                int position = getAdapterPosition();
                mOnItemClick.onItemClick(v, position, position);
            }
        }

        void bindBase(SpaceContentBean v) {
            // The crown badge shows only for admins, and only when the list comes from fromType 6
            // or from a space home page; isKing picks the main or vice badge.
            boolean showKing = (v.mFromType == 6
                    || SpaceContentListFragment.iSpaceHomePage(v.mFromType)) && v.isAdmin();
            ViewUtils.setViewVisible(mKingIv, showKing ? View.VISIBLE : View.GONE);
            if (showKing) {
                mKingIv.setImageResource(v.isKing() ? R.drawable.ic_space_content_king2 :
                        R.drawable.ic_space_content_vice_king2);
            }
            bindSpaceName(v);
            // Line breaks become two spaces so the description reads as one paragraph in the card;
            // empty content hides the view.
            String desc = TextUtil.isEmpty(v.getContent()) ? null : v.getContent().replace("\n", "  ");
            ViewUtils.setTextWithVisible(descTv, desc);
            // 加载头像和昵称
            capAvatarView.bindView(mGlideManger, v);
            ViewUtils.setViewVisible(up_holder, v.isUpYouthUser() ? View.VISIBLE : View.GONE);
            nameTv.setText(v.getDisplayName());
            // The nickname gets the column width minus 87 dp of space taken by the avatar, padding
            // and badge.
            adjustLayout(mContentWidth - DisplayUtil.dip2px(mContext, (float) 87), showKing, v);

            bindLikeState(v);
            // The listener fetches the item by the holder's adapter position when it fires, so it
            // acts on the row as it is at click time rather than on the bean bound here.
            likeBtn.setOnLikeListener(new OnSpaceContentLikeLister(true, new OnSpaceContentLikeLister.OnEvent() {

                @Override
                public void bindLikeState(SpaceContentBean item) {
                    ViewHolder.this.bindLikeState(item);
                }

                @Override
                public SpaceContentBean getItem() {
                    return RecommendAdapter.this.getItem(getAdapterPosition());
                }

                @Override
                public Context getContext() {
                    return mContext;
                }
            }));

            // Both the avatar and the name open the author's page.
            addPersonClickEvent(capAvatarView.mAvatarIv, v);
            addPersonClickEvent(nameTv, v);
        }

        /**
         * 显示雄主标识且昵称宽度超过给定宽度时, 昵称按权重占满剩余宽度, 否则自适应宽度
         */
        private void adjustLayout(int paddingWidth, boolean isKing, SpaceContentBean v) {
            int nickNameWidth = ViewUtils.measureTextWidth(nameTv, v.getDisplayName()) + DisplayUtil.dip2px(mContext, (float) 18);//加上padding值18
            if (isKing && nickNameWidth > paddingWidth) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
                linearLayoutParams.width = 0;
                linearLayoutParams.weight = 1;
                nameTv.setLayoutParams(linearLayoutParams);
            } else {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
                linearLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearLayoutParams.weight = 0;
                nameTv.setLayoutParams(linearLayoutParams);
            }
        }

        private void addPersonClickEvent(View v, SpaceContentBean item) {
            v.setOnClickListener(view -> {
                // Source users and professors open the personal home page for their space; any
                // other source opens the public page.
                if (item.isSourceUser() || item.isProfessor()) {
                    PersonHomeActivity.toNative(mContext, item.getSourceId(), item.getSpaceId());
                } else {
                    PublicNoTabActivity.toNative(mContext, item.getSourceId());
                }
            });
        }

        private void bindLikeState(SpaceContentBean item) {
            if (item != null) {
                // Appending an empty string turns the numeric count into text.
                likeCountTv.setText(item.getLikeCount() + "");
                likeBtn.setLiked(item.isLike());
            }
        }

        private void bindDisplayName(SpaceContentBean item) {
            if (item != null) {
                nameTv.setText(item.getDisplayName());
            }
        }

        /**
         * Also used alone by the "spaceName" payload, so it must set title_fl visibility itself.
         */
        private void bindSpaceName(SpaceContentBean item) {
            if (item != null) {
                if (item.isTopicContent() && item.getSpaceName() != null) {
                    // The leading space is a placeholder character that the topic icon span
                    // replaces at index 0 to 1.
                    SpannableString display = new SpannableString(" " + item.getSpaceName());
                    TopicImageSpan is = new TopicImageSpan(mContext, R.drawable.ic_space_topic_xx_24);
                    display.setSpan(is, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ViewUtils.setViewVisible(title_fl, View.VISIBLE);
                    titleTv.setText(display);
                } else {
                    String displayTitle = item.getDisplayTitle(mContext);
                    // The title row is hidden when there is no title and also on space home pages,
                    // where the page itself already shows the space.
                    boolean gone = TextUtil.isEmpty(displayTitle) || SpaceContentListFragment.iSpaceHomePage(item.mFromType);
                    ViewUtils.setViewVisible(title_fl, gone ? View.GONE : View.VISIBLE);
                    if (!gone) {
                        if (item.isSpaceContent()) {
                            // Space content uses the title from getDisplayTitle(null) with a space
                            // icon in front, while other content shows the title fetched with the
                            // context.
                            SpannableString display = new SpannableString(" " + item.getDisplayTitle(null));
                            SpaceImageSpan is = new SpaceImageSpan(mContext, R.drawable.ic_spac_content_size);
                            display.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            titleTv.setText(display);
                        } else {
                            titleTv.setText(displayTitle);
                        }
                    }
                }
            }
        }

        void bindLinkCard(SpaceContentBean v) {
            // A real file or link attachment wins; if there is none, a link card is built from the
            // rich text's cover image and title, either of which may be null.
            ExtMedia linkCard = v.getFistFileOrLinkExt();
            if (linkCard == null && !Utils.isEmpty(v.getMultiText())) {
                MElement banner = MElementEditHelp.getCover(v.getMultiText());
                MElement title = MElementEditHelp.getTitle(v.getMultiText());
                linkCard = new ExtMedia();
                linkCard.setType("link");
                linkCard.setTitle(title != null ? title.getText() : null);
                linkCard.setCoverUrl(banner != null ? banner.media.getDisplayCoverPathOrUrl() : null);
            }
            ViewUtils.setViewVisible(mCardLl, linkCard == null ? View.GONE : View.VISIBLE);
            if (linkCard != null) {
                // The card area is cleared before inflating because recycled holders still hold
                // the previous item's card.
                mCardLl.removeAllViews();
                boolean isFile = linkCard.isFile();
                View view;
                if (isFile) {
                    // Inflating with attachToRoot false keeps the child off the container until
                    // addView below, after its fields are filled.
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_spac_content_ext_file, mCardLl, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_spac_content_ext_link, mCardLl, false);
                }
                TextView title = view.findViewById(R.id.title_tv);
                title.setText(linkCard.getTitle());
                ImageView cover = view.findViewById(R.id.cover_iv);
                if (isFile) {
                    TextView descTv = view.findViewById(R.id.desc_tv);
                    // File cards show the size in readable units in place of a cover image.
                    descTv.setText(Formatter.formatFileSize(mContext, linkCard.getLength()));
                } else {
                    // Link cards without a cover URL use the default link icon; otherwise the same
                    // icon serves as the image loader's placeholder.
                    if (TextUtils.isEmpty(linkCard.getCoverUrl())) {
                        cover.setImageResource(R.drawable.ic_space_default_link);
                    } else {
                        ImageLoaderUtil.displayImage(mGlideManger, linkCard.getCoverUrl(), cover, R.drawable.ic_space_default_link);
                    }
                }
                mCardLl.addView(view);
            }
        }

        void bindMedia(SpaceContentBean v) {
            // Only the first image or video attachment is shown as the cover.
            ExtMedia fistExt = v.getFistExt("image", "video");
            ViewUtils.setViewVisible(mMediaLl, fistExt == null ? View.GONE : View.VISIBLE);
            if (fistExt != null) {
                boolean isVideo = fistExt.isVideo();
                ViewUtils.setViewVisible(videoPlayIv, isVideo ? View.VISIBLE : View.GONE);
                // The image count badge appears only for images when the post has more than one
                // image.
                ViewUtils.setViewVisible(imageCountTv, isVideo || v.getImageCount() <= 1 ? View.GONE : View.VISIBLE);
                // The placeholder is set first so a recycled holder does not show the previous
                // item's cover while the new one loads.
                coverIv.setImageResource(R.drawable.ic_default_img);
                if (isVideo) {
                    ViewGroup.LayoutParams lp = coverIv.getLayoutParams();
                    if (lp != null) {
                        // Video covers always get a fixed 130 dp height, whatever the video's
                        // size.
                        lp.height = DisplayUtil.dip2px(mContext, 130);
                    }
                    ImageLoaderUtil.displayImage(mGlideManger, fistExt.getCoverUrl(), coverIv);
                } else {
                    imageCountTv.setText(mContext.getString(R.string.space_content_pic_count, v.getImageCount()));
                    int w = fistExt.getWidth();
                    int h = fistExt.getHeight();
                    // With unknown dimensions the image gets defaultHeight and the uncropped media
                    // URL.
                    if (w == 0 || h == 0) {
                        ViewGroup.LayoutParams lp = coverIv.getLayoutParams();
                        if (lp != null) {
                            lp.height = defaultHeight;
                        }
                        ImageLoaderUtil.displayImage(mGlideManger, fistExt.getMediaUrl(), coverIv);
                    } else {
                        displayImage(fistExt);
                    }
                }
            }
        }

        /**
         * Sizes the cover from the image's aspect ratio and asks for a URL cropped to that size,
         * so the loaded image matches the view.
         */
        private void displayImage(ExtMedia fistImg) {
            int[] whs = fixImageWidthHeight(fistImg.getWidth(), fistImg.getHeight());
            ViewGroup.LayoutParams lp = coverIv.getLayoutParams();
            if (lp != null) {
                lp.height = whs[1];
            }
            String url = ImageLoaderUtil.cropUrl(fistImg, whs);
            ImageLoaderUtil.displayImage(mGlideManger, url, coverIv);
        }

        /**
         * 按内容宽度等比计算高度, 限制在 minHeight 与 maxHeight 之间
         */
        private int[] fixImageWidthHeight(int w, int h) {
            if (w == 0 || h == 0) {
                return new int[]{mContentWidth, (maxHeight + minHeight) / 2};
            }
            int cw = mContentWidth;
            int[] whs = new int[]{cw, 0};
            // Height is scaled to the column width with integer division, keeping the image's
            // aspect ratio before clamping.
            int ch = cw * h / w;
            ch = Math.min(ch, maxHeight);
            ch = Math.max(ch, minHeight);
            whs[1] = ch;
            return whs;
        }
    }

    /**
     * Card for content without image or video: the media area is hidden once when the holder is
     * created, and bindView skips bindMedia and bindTopic.
     */
    class NoMediaHolder extends ViewHolder {

        public NoMediaHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            ViewUtils.setViewVisible(mMediaLl, View.GONE);
        }

        @Override
        public void bindView(SpaceContentBean v) {
            bindBase(v);
            bindLinkCard(v);
        }
    }

    /**
     * Text-only card: the description is capped at five lines, media and link card areas are
     * hidden once, and only the header, text and like state are bound.
     */
    class TextHolder extends ViewHolder {

        public TextHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void initView(View view) {
            super.initView(view);
            descTv.setMaxLines(5);
            ViewUtils.setViewVisible(mMediaLl, View.GONE);
            ViewUtils.setViewVisible(mCardLl, View.GONE);
        }

        @Override
        public void bindView(SpaceContentBean v) {
            bindBase(v);
        }

    }

    /**
     * Full-width row for a promoted activity; the item's obj field must hold a PosterActivityBean.
     */
    private class EventHolder extends BaseHolder<SpaceContentBean> {
        private View topHv;
        private View bottomHv;
        private TextView typeTv;
        private TextView contentTv;
        private ImageView typeIv;

        private EventHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_space_recommend_event, true);
        }

        @Override
        public void initView(View view) {
            typeTv = findViewById(R.id.type_tv);
            contentTv = findViewById(R.id.content_tv);
            typeIv = findViewById(R.id.type_iv);
            topHv = findViewById(R.id.top_hv);
            bottomHv = findViewById(R.id.bottom_hv);
        }

        @Override
        public void bindView(SpaceContentBean item) {
            PosterActivityBean activityBean = (PosterActivityBean) item.obj;
            // The top divider is hidden for the row at adapter position 0.
            int pos = getAdapterPosition();
            typeTv.setText(activityBean.getTypeText());
            contentTv.setText(activityBean.getTitle());
            ViewUtils.setViewVisible(typeIv, activityBean.isHot() ? View.VISIBLE : View.GONE);
            boolean firstGone = pos == 0;
            ViewUtils.setViewVisible(topHv, firstGone ? View.GONE : View.VISIBLE);

            // The last event row gets an 18 dp bottom gap and the others 8 dp, which sets the
            // space after the event list.
            boolean last = activityBean.isLast;
            bottomHv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, last ? (float) 18 : (float) 8)));

        }

        @Override
        public void onClick(View v, SpaceContentBean item) {
            // Clicking opens the activity's URL in the in-app web page.
            PosterActivityBean activityBean = (PosterActivityBean) item.obj;
            WebActivity.toNative(mContext, activityBean.getUrl(), false);
        }

    }

    /**
     * Row for a native ad whose item obj holds an INativeAd; only the first image, the title and
     * the label are shown.
     */
    private class HuaweiAdHolder extends BaseHolder<SpaceContentBean> {
        private FrameLayout ext_ll;
        private ImageView coverIv;
        private TextView descTv;
        private TextView sourceTv;
        private TextView titleTv;
        private View dislike_iv;
        private ViewGroup parent;

        public HuaweiAdHolder(ViewGroup parent) {
            super(mContext, parent, R.layout.adapter_spac_ad_huawei);
        }

        @Override
        public void initView(View view) {
            ext_ll = (FrameLayout) findViewById(R.id.ext_ll);
            coverIv = (ImageView) findViewById(R.id.cover_iv);
            descTv = (TextView) findViewById(R.id.desc_tv);
            sourceTv = (TextView) findViewById(R.id.name_tv);
            dislike_iv = findViewById(R.id.dislike_iv);
        }

        @Override
        public void bindView(SpaceContentBean item) {
            INativeAd data = (INativeAd) item.obj;
            if (data != null) {
                // The cover is loaded only when the ad has at least one image with a non-null URL;
                // otherwise the view keeps what it had.
                if (!Utils.isEmpty(data.getImageInfos())){
                    ImageInfo imageInfo = data.getImageInfos().get(0);

                    if (imageInfo != null && imageInfo.getUrl() != null) {
                        ImageLoaderUtil.displayImage(mGlideManger, imageInfo.getUrl(), coverIv);
                    }
                }
                // The ad title goes into the description view and the ad label into the name view.
                descTv.setText(data.getTitle());
                sourceTv.setText(data.getLabel());
            }
            // Dislike removes the ad row at its current adapter position, read when clicked rather
            // than at bind time.
            dislike_iv.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                removeData(pos);
                notifyItemRemoved(pos);
            });
        }

    }
}
