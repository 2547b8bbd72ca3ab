/*
 * Drives a swipe-card pager of posters in which each page is a Holder inflated from one layout. A
 * page is bound either as a tip page, with a message and an action button, or as a poster card
 * showing organizer, sponsor, background image, text and attendee avatars. Pages are rebuilt on
 * every data change because getItemPosition always reports POSITION_NONE. The caller's
 * TinderCardView.OnEvent is shared by all cards and also receives reload requests from tip pages.
 * removeTip and modifyAttendStateWithRefresh edit the backing list in place.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.poster.view.PosterDetailActivity;
import com.mirivel.wowo.ui.TinderCardView;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;
import com.mirivel.wowo.view.base.BasePagerAdapter;
import com.mirivel.wowo.view.home.BindMySchoolActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosterTabAdapter extends BasePagerAdapter<PosterBean> {

    /**
     * Joins two formatted timestamps with the given separator, so an end of 0 leaves a trailing
     * separator: a begin in the current year with end 0 gives "03/05 14:00 - ".
     */
    public static String formatTime(long timeBegin, long timeEnd, String interval) {
        return formatTime(timeBegin) + interval + formatTime(timeEnd);
    }

    /**
     * Formats epoch milliseconds in the default time zone and locale, and drops the year when it
     * equals the current year; 0 means no time and yields an empty string.
     */
    public static String formatTime(long time) {
        if(time == 0){
            return "";
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(time));
        int eventYear = mCalendar.get(Calendar.YEAR);
        // The same Calendar is reused to read the current year, so eventYear has to be captured
        // before this call overwrites it.
        mCalendar.setTime(new Date(System.currentTimeMillis()));
        boolean isSameYear = eventYear == mCalendar.get(Calendar.YEAR);
        // A poster at 14:00 on 5 March of the current year prints "03/05 14:00"; the same moment a
        // year earlier also gets a leading four-digit year.
        String timeRule = isSameYear ? "MM/dd HH:mm" : "yyyy/MM/dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(timeRule, Locale.getDefault());
        return format.format(time);
    }

    /**
     * Card callback given to every card and used by the reload button on tip pages.
     */
    private TinderCardView.OnEvent mOnEvent;

    public PosterTabAdapter(Context context, List<PosterBean> dataList, TinderCardView.OnEvent onEvent) {
        super(context, dataList);
        mOnEvent = onEvent;
    }

    @Override
    protected BaseHolder<PosterBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    // always recreate pages so that data changes are shown
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Removes the last item only when it is a tip page, and reports whether the list shrank.
     */
    public boolean removeTip() {
        PosterBean lastData = getItem(getCount() - 1);
        if (lastData != null && lastData.isExceptTip()) {
            removeData(getCount() - 1);
            return true;
        }
        return false;
    }

    /**
     * 刷新状态
     */
    public void modifyAttendStateWithRefresh(PosterBean target) {
        // Finds the first poster whose non-empty id equals the target's id; the loop returns after
        // that match whether or not anything changed.
        if (!Utils.isEmpty(mDatas) && target != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                PosterBean bean = getItem(i);
                if (bean != null && !TextUtil.isEmpty(bean.getId()) &&
                        bean.getId().equals(target.getId())) {
                    // The local bean is flipped with unAttend or doAttend instead of copying the
                    // target's flag, and the pages are refreshed only when the two flags differed.
                    if (!bean.getAttendFlag().equals(target.getAttendFlag())) {
                        if(bean.isAttend())
                            bean.unAttend();
                        else
                            bean.doAttend();
                        notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    class Holder extends BaseHolder<PosterBean>{

        //top
        private LinearLayout organizerLl;
        private ImageView organizerIv;
        private LinearLayout sponsorLl;
        private ImageView sponsorIv;
        //middle
        private ImageView backgroundIv;
        //bottom
        private TextView titleTv;
        private TextView locTv;
        private TextView timeTv;
        private TextView priceTv;

        //card
        private TinderCardView mTinderCardView;

        //others
        private View joinParent;
        /**
         * Three avatar slots; bindView fills as many as there are attendees and hides the rest.
         */
        private ImageView[] joinAvatars;
        private TextView joinCountTv;


        /**
         * mErrorTip and mContentFl are shown alternately, depending on whether the bean is a tip
         * page.
         */
        private View mErrorTip;
        private View mContentFl;
        private TextView exceptTip;
        private TextView exceptBtn;

        public Holder(View itemView) {
            super(itemView);
        }

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(mContext).inflate(R.layout.adapter_poster_tab, parent, false));
        }

        @Override
        public void initView(final View convertView) {
            organizerLl = convertView.findViewById(R.id.organizer_ll);
            organizerIv = convertView.findViewById(R.id.organizer_iv);
            sponsorLl = convertView.findViewById(R.id.sponsor_ll);
            sponsorIv = convertView.findViewById(R.id.sponsor_iv);
            backgroundIv = convertView.findViewById(R.id.background_iv);
            titleTv = convertView.findViewById(R.id.title_tv);
            locTv = convertView.findViewById(R.id.loc_tv);
            timeTv = convertView.findViewById(R.id.time_tv);
            priceTv = convertView.findViewById(R.id.price_tv);

            mTinderCardView = convertView.findViewById(R.id.tinder_card_view);

            joinAvatars = new ImageView[3];
            joinParent = findViewById(R.id.join_parent);
            joinAvatars[0] = findViewById(R.id.join_avatar1);
            joinAvatars[1] = findViewById(R.id.join_avatar2);
            joinAvatars[2] = findViewById(R.id.join_avatar3);
            joinCountTv = findViewById(R.id.join_count_tv);

            mErrorTip = findViewById(R.id.error_tip);
            mContentFl = findViewById(R.id.content_fl);
            exceptTip = findViewById(R.id.tip_tv);
            exceptBtn = findViewById(R.id.submit_btn);
        }

        /**
         * The single-argument bind does nothing; binding goes through the overload that also
         * receives holderData.
         */
        @Override
        public void bindView(PosterBean data) {

        }

        @Override
        public void bindView(final PosterBean bean, Object holderData) {
            if(bean == null){
                return;
            }
            mTinderCardView.setOnEvent(mOnEvent);
            // holderData is cast to int and becomes the card's position, so the caller must pass
            // an Integer.
            mTinderCardView.setPosition((int)holderData);

            mContentFl.setVisibility(bean.isExceptTip() ? View.GONE : View.VISIBLE);
            mErrorTip.setVisibility(bean.isExceptTip() ? View.VISIBLE : View.GONE);
            // On a tip page, type 100 asks the user to log in and then bind a school, and types
            // 101 and 102 ask OnEvent to reload that type. Any other type leaves the button
            // without an action.
            if(bean.isExceptTip()){
                exceptTip.setText(bean.exceptTip);
                exceptBtn.setText(100 == bean.type ? "发现我的大学" : "点击重新加载");
                exceptBtn.setOnClickListener(v -> {
                    switch (bean.type){
                        case 100:// need login and bind school
                            // A user who is not logged in gets the login prompt and nothing more,
                            // so the school check runs only after login.
                            if(!Utils.isLogin(mContext)){
                                Utils.needLoginAlter((Activity) mContext);
                                return;
                            }
                            if(!Utils.isBindSchool(mContext)){
                                ActivityUtils.startActivity(mContext, BindMySchoolActivity.class);
                            }
                            break;
                        case 101:
                        case 102:
                            mOnEvent.reLoad(bean.type);
                            break;
                    }
                });

                // Placeholder icons replace images a previous bind may have loaded. The early
                // return skips the detail click and all content binding.
                sponsorIv.setImageResource(R.drawable.ic_poster_add_sponsor);
                organizerIv.setImageResource(R.drawable.ic_poster_add_sponsor);
                return;
            }

            itemView.setOnClickListener(view -> PosterDetailActivity.toNative(mContext, bean.getId()));
            ImageLoaderUtil.displayImage(getGlideManger(), bean.getOrganizerAvatar(), organizerIv);

            // An empty sponsor avatar shows the add-sponsor placeholder instead of loading an
            // image.
            if(TextUtils.isEmpty(bean.getSponsorAvatar())){
                sponsorIv.setImageResource(R.drawable.ic_poster_add_sponsor);
            }
            else{
                ImageLoaderUtil.displayImage(getGlideManger(), bean.getSponsorAvatar(), sponsorIv);
            }


            ImageLoaderUtil.displayImage(getGlideManger(), bean.getPoster(), backgroundIv);
            titleTv.setText(bean.getTitle());
            locTv.setText(bean.getLocationAddress());
            priceTv.setText(bean.getCostString());
            String duration = formatTime(bean.getBeginTime(), bean.getEndTime(), " - ");
            timeTv.setText(duration);

            int attendCount = bean.getAttendCount();
            List<PosterBean.UserAvatar> avatars = bean.getAttendUser();
            // With at least one attendee the first three avatars are shown. Five avatars and an
            // attend count of 7 show three faces plus "7"; with two avatars, the third slot is
            // hidden.
            if(!Utils.isEmpty(avatars)){
                joinParent.setVisibility(View.VISIBLE);
                int visible = Math.min(joinAvatars.length, avatars.size());
                for (int i = 0; i < visible; i++) {
                    PosterBean.UserAvatar avatar = avatars.get(i);
                    joinAvatars[i].setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayFaceImage(getGlideManger(), avatar.getAvatar(), joinAvatars[i], "0");
                }
                for (int i = visible; i < joinAvatars.length; i++) {
                    joinAvatars[i].setVisibility(View.GONE);
                }
                // The count appears only from four attendees up, once the three avatar slots
                // cannot show everyone.
                if(attendCount >= 4){
                    joinCountTv.setText(String.valueOf(attendCount));
                    joinCountTv.setVisibility(View.VISIBLE);
                }
                else{
                    joinCountTv.setVisibility(View.GONE);
                }
            }
            else{ //for keep layout
                // INVISIBLE rather than GONE keeps the row's space, so the card layout does not
                // shift when nobody has joined.
                joinParent.setVisibility(View.INVISIBLE);
            }
        }
    }

}
