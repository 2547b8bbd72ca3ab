/*
 * Renders group members as rows with an avatar, a display name and an optional selection mark.
 * getView reuses a recycled row through the ChildrenHolder kept in its tag, or inflates a new one.
 * It then reads the member's IM profile from UserProfileMgr to get the face URL and nickname.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.view.base.ExpandAdapter;

import java.util.List;

public class ExpandGroupListAdapter extends ExpandAdapter<FriendProfile> {
    /**
     * When false, the selection mark is hidden on every row.
     */
    private boolean selectable;

    public ExpandGroupListAdapter(Context context, List<FriendProfile> datas, boolean selectable){
        super(context, datas);
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ChildrenHolder holder;
        // A new row is inflated without a parent and its views are cached in the tag, so later
        // calls with that convertView skip the findViewById lookups.
        if(convertView == null){
            holder = new ChildrenHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_childmember, null);
            holder.tag = view.findViewById(R.id.chooseTag);
            holder.name = view.findViewById(R.id.name);
            holder.avatar = view.findViewById(R.id.avatar);
            view.setTag(holder);
        }else{
            holder = (ChildrenHolder)convertView.getTag();
            view = convertView;
        }
        FriendProfile profile = getItem(position);
        IMUserProfile user = UserProfileMgr.getInstance().getIMUserProfile(profile.getIdentify());
        ImageLoaderUtil.displayUserAvatar(user.getFaceUrl(), holder.avatar);
        // A null or empty nickname falls back to the identify string.
        String nick = TextUtils.isEmpty(user.getNickName()) ? profile.getIdentify() : user.getNickName();
        holder.name.setText(nick);
        holder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The selected state mirrors profile.isSelected and is set even when the mark is hidden,
        // so a reused row never keeps another member's state.
        holder.tag.setSelected(profile.isSelected());
        return view;
    }

    class ChildrenHolder{
        public ImageView avatar;
        public TextView name;
        public ImageView tag;
    }
}
