package com.mirivel.wowo.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;

import java.util.List;

/**
 * Base of the space-content feeds. It keeps the rows in step with changes made elsewhere (likes,
 * nick names, station names, hits and essence marks, edits and deletions) and rebinds only the
 * part that changed, through a payload and the matching hook.
 */
public abstract class BaseSpaceContentAdapter extends LoadMoreAdapter<SpaceContentBean> {

    protected static final String PAYLOAD_LIKE = "likeChange";
    protected static final String PAYLOAD_NICK = "nickName";
    protected static final String PAYLOAD_SPACE_NAME = "spaceName";
    protected static final String PAYLOAD_HIT_OR_QUALITY = "hitOrQuality";

    public BaseSpaceContentAdapter(Context context, List<SpaceContentBean> datas) {
        super(context, datas);
    }

    protected abstract void onNickChange(RecyclerView.ViewHolder holder, int position);

    protected abstract void onHitOrQualityChange(int position, RecyclerView.ViewHolder holder);

    protected abstract void onSpaceNameChange(int position, RecyclerView.ViewHolder holder);

    protected abstract void onLikeStateChange(RecyclerView.ViewHolder holder, int position);

    /**
     * Known payloads go to their hook; an unknown payload rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            if (PAYLOAD_LIKE.equals(payload)) {
                onLikeStateChange(holder, position);
            } else if (PAYLOAD_NICK.equals(payload)) {
                onNickChange(holder, position);
            } else if (PAYLOAD_SPACE_NAME.equals(payload)) {
                onSpaceNameChange(position, holder);
            } else if (PAYLOAD_HIT_OR_QUALITY.equals(payload)) {
                onHitOrQualityChange(position, holder);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * Every row equal to item (same article id) takes its like state and count.
     */
    public void notifyItemLickChange(SpaceContentBean item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            if (item.equals(v)) {
                v.setLike(item.isLike());
                v.setLikeCount(item.getLikeCount());
                notifyItemChanged(i, PAYLOAD_LIKE);
            }
        }
    }

    /**
     * The first row with the article id takes the new hit count.
     */
    public void notifyHitChange(String articleId, int hits) {
        if (TextUtil.isEmpty(articleId)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            if (v != null && articleId.equals(v.getArticleId())) {
                v.setHits(hits);
                notifyItemChanged(i, PAYLOAD_HIT_OR_QUALITY);
                break;
            }
        }
    }

    /**
     * The first row with the article id is marked as essence (quality) or unmarked.
     */
    public void notifyQualityChange(String articleId, boolean isQuality) {
        if (TextUtil.isEmpty(articleId)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            if (v != null && articleId.equals(v.getArticleId())) {
                v.setEssence(isQuality);
                notifyItemChanged(i, PAYLOAD_HIT_OR_QUALITY);
                break;
            }
        }
    }

    /**
     * Matches by article id and updates only the first match with the edited content.
     */
    public void updateItem(SpaceContentBean v) {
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
     * Renames the current user's rows in the given space.
     */
    public void updateSelfNick(String uid, String newName) {
        if (TextUtil.isEmpty(newName) || TextUtil.isEmpty(uid)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean item = getItem(i);
            if (item != null && uid.equals(item.getSpaceId()) && UserUtils.isSelf(mContext, item.getSourceId())) {
                item.setNickName(newName);
                notifyItemChanged(i, PAYLOAD_NICK);
            }
        }
    }

    /**
     * Every row of the station whose shown name differs takes the new name.
     */
    public void updateSpaceStation(SpaceStationBean item) {
        if (item == null || TextUtil.isEmpty(item.getId())) {
            return;
        }
        String iid = item.getId();
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean v = getItem(i);
            if (v != null && iid.equals(v.getSpaceId()) && item.getName() != null
                    && !item.getName().equals(v.getSpaceName())) {
                v.setSpaceName(item.getName());
                notifyItemChanged(i, PAYLOAD_SPACE_NAME);
            }
        }
    }

    /**
     * Removes the first row with the article id; an emptied list shows the empty state.
     */
    public void removeItem(String contentId) {
        if (TextUtil.isEmpty(contentId)) {
            return;
        }
        for (int i = 0; i < getDatasSize(); i++) {
            SpaceContentBean item = getItem(i);
            if (item != null && contentId.equals(item.getArticleId())) {
                removeData(i);
                notifyItemRemoved(i);
                if (getDatasSize() == 0) {
                    setEmpty();
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public void removeDataByArticleId(String articleId) {
        removeItem(articleId);
    }
}
