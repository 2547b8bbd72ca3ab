/*
 * Draws an avatar with up to three decorations on it: a ring, a small badge and a cap image. The
 * constructor inflates a layout that an attribute can replace, finds the four children, then sizes
 * them from dp values in the XML attributes. bindView loads the picture and uses the user's
 * AvatarCapBean to pick which decorations show; for the logged-in user it uses the locally stored
 * cap instead. The ring and the badge show only in the youth case, and the cap image only outside
 * it.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.utils.IUpMarkUser;
import com.mirivel.wowo.bean.AvatarCapBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusFrameLayout;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

/**
 * 正常头像：没有少年认证 且未使用天使胸针
 * 少年认证：橘色边框 少年认证图标
 * 使用天使胸针：没有边框 使用了天使胸针
 */

public class CapAvatarView extends RelativeLayout {
    public CircleImageView mAvatarIv;
    public ImageView mCapIv;// 胸针 头部

    public View mUpIv;//少年认证 标识
    private RadiusFrameLayout mCircleView;
    private int mCircleWidth;


    public CapAvatarView(Context context) {
        this(context, null);
    }

    public CapAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CapAvatarView);
        // A replacement layout must still contain the ids that initView looks up.
        int capResId = a.getResourceId(R.styleable.CapAvatarView_cav_layout, R.layout.ui_avatar_cap_view);
        LayoutInflater.from(context).inflate(capResId, this);
        // The children must be found before applyLayoutParams changes their layout params.
        initView();


        // Sizes are read as plain ints and treated as dp. A value of 0 keeps the size from the
        // inflated layout, because applyLayoutParams skips zeros.
        int avatarSize = a.getInt(R.styleable.CapAvatarView_cav_avatarSize, 0);
        applyLayoutParams(mAvatarIv, avatarSize, 0, 0, 0, 0);
        int upIvSize = a.getInt(R.styleable.CapAvatarView_cav_upSize, 0);

        // By default the badge sits at the avatar's bottom-right corner. With avatarSize 60 and
        // upSize 16, the left and top margins are both 44 dp.
        int leftDpMargin = a.getInt(R.styleable.CapAvatarView_cav_upLeftMargin, avatarSize - upIvSize);
        int topDpMargin = a.getInt(R.styleable.CapAvatarView_cav_upTopMargin, avatarSize - upIvSize);
        // Bottom and right values are converted from dp, like size, left and top.
        int bottomDpMargin = a.getInt(R.styleable.CapAvatarView_cav_upBottomMargin, 0);
        int rightDpMargin = a.getInt(R.styleable.CapAvatarView_cav_upRightMargin, 0);
        applyLayoutParams(mUpIv, upIvSize, leftDpMargin, topDpMargin, bottomDpMargin, rightDpMargin);

        // 外部边框大小
        mCircleWidth = a.getInt(R.styleable.CapAvatarView_cav_circleWidth, 1);
        // Reads the same attribute as avatarSize, so the ring gets the same size as the avatar.
        int circleSize = a.getInt(R.styleable.CapAvatarView_cav_avatarSize, 0);
        // mCircleWidth (default 1) becomes the stroke width in the two-argument bindView.
        applyLayoutParams(mCircleView, circleSize, 0, 0, 0, 0);
        a.recycle();
    }

    /**
     * Every zero argument leaves that property as the layout set it, so this method cannot set a
     * margin to 0. Nonzero values are converted from dp to px. The cast relies on the view's
     * parent supplying MarginLayoutParams.
     */
    private void applyLayoutParams(View view, int size, int left, int top, int bottom, int right) {
        MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
        // 设置宽高
        if (size != 0) {
            p.width = toPx(size);
            p.height = toPx(size);
        }
        // 设置margin
        if (left != 0) {
            p.leftMargin = toPx(left);
        }
        if (top != 0) {
            p.topMargin = toPx(top);
        }
        if (bottom != 0) {
            p.bottomMargin = toPx(bottom);
        }
        if (right != 0) {
            p.rightMargin = toPx(right);
        }
        view.setLayoutParams(p);
    }

    private int toPx(int dpValue) {
        return DisplayUtil.dip2px(getContext(), dpValue);
    }

    private void initView() {
        mAvatarIv = findViewById(R.id.avatar_iv);
        mCapIv = findViewById(R.id.cap_iv);
        mUpIv = findViewById(R.id.up_iv);
        mCircleView = findViewById(R.id.circle_rfl);
    }


    /**
     * Uses the ring width read from the attributes.
     */
    public void bindView(RequestManager glide, IUpMarkUser user) {
        bindView(glide, user, mCircleWidth);
    }

    /**
     * Hides all three decorations and leaves the avatar image as it is.
     */
    public void clearCapView(){
        ViewUtils.setViewVisible(mCapIv, View.GONE);
        ViewUtils.setViewVisible(mUpIv, View.GONE);
        ViewUtils.setViewVisible(mCircleView, View.GONE);
    }

    public void bindView(RequestManager glide, IUpMarkUser user, int circleWidth) {
        AvatarCapBean avatarCap = user.getAvatarCap();
        // A null URL leaves the previously displayed image in place.
        if (user.getAvatarUrl() != null) {
            ImageLoaderUtil.displayFaceImage(glide, user.getAvatarUrl(), mAvatarIv, "0");
        }
        // For the logged-in user, the locally stored cap replaces the one on the user object.
        if (UserUtils.isSelf(MeiApplication.getContext(), user.getUid())) {
            avatarCap = UserUtils.getCurAvatarCap(MeiApplication.getContext());
        }
        // No cap, or a normal cap, gives the plain avatar with every decoration hidden.
        if (avatarCap == null || avatarCap.isNormal()) {
            clearCapView();
            return;
        }
        boolean isYouth = avatarCap.isUpYouth();
        RadiusViewDelegate delegate = mCircleView.getDelegate();
        // Youth case: ring shown with width circleWidth, badge shown, cap hidden. Otherwise the
        // stroke is reset to width 0 and the ring is hidden.
        if (isYouth) {
            delegate.setStrokeColor(0xFFF7DE24);
            delegate.setStrokeWidth(circleWidth);
            ViewUtils.setViewVisible(mCircleView, View.VISIBLE);
        } else {
            delegate.setStrokeWidth(0);
            delegate.setStrokeColor(0xFFffffff);
            ViewUtils.setViewVisible(mCircleView, View.GONE);
        }
        ViewUtils.setViewVisible(mUpIv, isYouth ? View.VISIBLE : View.GONE);

        if (isYouth) {
            ViewUtils.setViewVisible(mCapIv, View.GONE);
        } else {
            // The current user's cap stays hidden while canUsing is false. Other users' caps show
            // whenever they have a cover.
            if (UserUtils.isSelf(getContext(), user.getUid()) && !avatarCap.canUsing()) {
                ViewUtils.setViewVisible(mCapIv, View.GONE);
            } else {
                String cover = avatarCap.getCover();
                // An empty cover hides the view, but the load call still runs with that cover.
                ViewUtils.setViewVisible(mCapIv, TextUtil.isEmpty(cover) ? View.GONE : View.VISIBLE);
                ImageLoaderUtil.displayImage(glide, cover, mCapIv);
            }
        }


    }
}
