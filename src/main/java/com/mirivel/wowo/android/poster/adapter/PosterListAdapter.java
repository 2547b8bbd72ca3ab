/*
 * Binds a load-more list of PosterBean rows, with fromType choosing the row variant: my-publish
 * rows show a review or publish state label, site rows show a label from the current time against
 * the begin and end times, and search rows highlight the keyword in the title. The constructor
 * reads the stored device location once; each bind then uses it for the distance text through
 * getDistance and formatDistance. The long-click listener is read at bind time, so
 * setOnItemLongClickEvent must be called before rows are bound for it to take effect.
 */
package com.mirivel.wowo.android.poster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.chat.SimpleLocInfo;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class PosterListAdapter extends LoadMoreAdapter<PosterBean> {
    public static final int FROM_LIST = 0;
    public static final int FROM_MY_PUBLISH = 1;
    public static final int FROM_SITE = 2;
    public static final int FROM_SEARCH = 3;
    /**
     * One of the FROM_ constants; a value matching neither FROM_MY_PUBLISH nor FROM_SITE hides the
     * state label.
     */
    private int fromType = FROM_LIST;
    /**
     * Stays null unless both stored coordinates are non-empty; rows then show the fixed distance
     * text.
     */
    private SimpleLocInfo mMyLoc;
    private String mSearchKeyword;
    private OnItemLongClickEvent mOnItemLongClickEvent;

    public PosterListAdapter(Context context, List<PosterBean> data, int type) {
        super(context, data);
        fromType = type;
        String addressLatitude = Utils.getLocLatitude(context);
        String addressLongitude = Utils.getLocLongitude(context);
        if (!TextUtil.isEmpty(addressLatitude) && !TextUtil.isEmpty(addressLongitude)) {
            // -1.0 is passed as the fallback value when the stored string can't be read as a
            // number.
            double la = NumberUtils.valueOf(addressLatitude, -1.0);
            double lo = NumberUtils.valueOf(addressLongitude, -1.0);

            mMyLoc = new SimpleLocInfo(null, null, la, lo);
        }
    }

    /**
     * Rows already bound keep their old highlight until they are bound again.
     */
    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return new PosterListHolder(mContext, parent);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Under 1000 gives whole meters, else kilometers to two decimals. Example: 850 gives "850m",
     * 1234 gives 1.234 and then "1.23km". String.format uses the default locale, so the decimal
     * separator can differ.
     */
    public static String formatDistance(int distance) {
        if (distance < 1000) {
            return distance + "m";
        }
        return String.format("%.2fkm", (float) distance / 1000);
    }

    public static String getDistance(LatLng from, LatLng end) {
        // The double distance is truncated by the int cast, so 999.9 becomes 999 and is shown as
        // "999m".
        return formatDistance((int) DistanceUtil.getDistance(from, end));
    }

    class PosterListHolder extends BaseHolder<PosterBean> {
        private Context mContext;
        private ImageView photoIv;
        private TextView typeTv, distantTv, titleTv, locTv, timeTv, costTv, mStateTv;

        public PosterListHolder(Context context, ViewGroup group) {
            super(LayoutInflater.from(context).inflate(R.layout.holder_poster_list, group, false));
            mContext = context;
        }

        @Override
        public void initView(View root) {
            photoIv = (ImageView) findViewById(R.id.photo_iv);
            typeTv = (TextView) findViewById(R.id.type_tv);
            distantTv = (TextView) findViewById(R.id.distant_tv);
            titleTv = (TextView) findViewById(R.id.title_tv);
            locTv = (TextView) findViewById(R.id.loc_tv);
            timeTv = (TextView) findViewById(R.id.time_tv);
            costTv = (TextView) findViewById(R.id.cost_tv);
            mStateTv = (TextView) findViewById(R.id.state_tv);
        }

        @Override
        public void bindView(PosterBean item) {
            if (item == null)
                return;

            int h = DisplayUtil.dip2px(mContext, 99);
            int w = DisplayUtil.dip2px(mContext, 134);
            if (TextUtils.isEmpty(item.getPoster())) {
                photoIv.setImageResource(R.drawable.ic_default_img);
            } else {
                ImageLoaderUtil.displayImage(Glide.with(mContext), item.getPoster(), photoIv, w, h);
            }

            typeTv.setText(item.getClassify());

            // A zero latitude or longitude is treated as having no location.
            if (mMyLoc != null && item.getLongitude() != 0 && item.getLatitude() != 0) {
                distantTv.setText(getDistance(mMyLoc.toLatLng(), new LatLng(item.getLatitude(), item.getLongitude())));
            } else {
                distantTv.setText("0km");
            }

            // -1 hides the state label
            int color = 0x99000000;
            String stateName = null;
            // In my-publish mode isCheckIng takes priority over getState. State "100" keeps the
            // default color, and any state not listed sets -1.
            if (fromType == FROM_MY_PUBLISH) {
                if (item.isCheckIng()) {
                    color = 0x99FF5D64;
                    stateName = "审核中";
                } else {
                    switch (item.getState()) {
                        case "0":
                            color = 0x99F61F00;
                            stateName = "审核失败";
                            break;
                        case "1":
                            color = 0x9900D166;
                            stateName = "已发布";
                            break;
                        case "100":
                            stateName = "草稿";
                            break;
                        default:
                            color = -1;
                            break;
                    }
                }
            } else if (fromType == FROM_SITE) {
                long currentTime = System.currentTimeMillis();
                // Begin and end times are compared with System.currentTimeMillis, so they are
                // epoch milliseconds. The time at or after the end falls through to the last label
                // with the default color.
                if (currentTime < item.getBeginTime()) {
                    color = 0x99B3B3B3;
                    stateName = "未开始";

                } else if (currentTime < item.getEndTime()) {
                    color = 0x9933CD71;
                    stateName = "进行中";
                } else {
                    stateName = "已结束";
                }
            } else {
                color = -1;
            }
            ViewUtils.setViewVisible(mStateTv, color == -1 ? View.GONE : View.VISIBLE);
            if (color != -1) {
                mStateTv.setText(stateName);
                mStateTv.setBackgroundColor(color);
            }

            String title = item.getTitle();
            // Only the first occurrence of the keyword is colored, from indexOf up to its length.
            // If building the span throws, the plain title is shown instead.
            if (fromType == FROM_SEARCH && !TextUtil.isEmpty(mSearchKeyword) && title != null) {
                if (title.contains(mSearchKeyword)) {
                    int start = title.indexOf(mSearchKeyword);
                    try {
                        SpannableString string = DisplayUtil.setTextSpanColor(title, mContext.getResources().getColor(R.color.top_title_color), start, start + mSearchKeyword.length());
                        titleTv.setText(string);
                    } catch (Exception e) {
                        titleTv.setText(title);
                    }
                } else {
                    titleTv.setText(title);
                }
            } else {
                titleTv.setText(title);
            }
            // Online events show a fixed label in place of the address; a null address becomes
            // empty text.
            String address = item.isOnline() ? "线上活动" : item.getLocationAddress() == null ? "" : item.getLocationAddress();
            locTv.setText("地址: " + address);

            // The range is formatted only when both times are non-zero; otherwise only the prefix
            // is shown.
            String timeStr = item.getBeginTime() != 0 && item.getEndTime() != 0 ?
                    "时间: " + PosterTabAdapter.formatTime(item.getBeginTime(), item.getEndTime(), " - ") : "时间: ";
            timeTv.setText(timeStr);
            costTv.setText("费用: " + (!TextUtil.isEmpty(item.getCost()) ? item.getCostString() : ""));

            if (mOnItemLongClickEvent != null) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows later shifts in the list. Returning true consumes the long press.
                itemView.setOnLongClickListener(v -> {
                    int pos = getAdapterPosition();
                    mOnItemLongClickEvent.onItemLongClickEvent(pos, PosterListAdapter.this.getItem(pos));
                    return true;
                });
            }
        }
    }

    public void setOnItemLongClickEvent(OnItemLongClickEvent onItemLongClickEvent) {
        mOnItemLongClickEvent = onItemLongClickEvent;
    }

    public interface OnItemLongClickEvent {
        void onItemLongClickEvent(int pos, PosterBean item);
    }
}
