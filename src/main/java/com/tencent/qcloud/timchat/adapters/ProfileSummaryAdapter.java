/*
 * Lists profile summaries in an ArrayAdapter, each row showing an avatar and a display name.
 * getView reuses a recycled row through the ViewHolder kept in its tag, or inflates resourceId. It
 * then looks up the member's IM profile in UserProfileMgr for the face URL and nickname.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.timchat.UserProfileMgr;
import com.tencent.qcloud.timchat.model.IMUserProfile;
import com.tencent.qcloud.timchat.model.ProfileSummary;
import com.mirivel.wowo.R;
import com.mirivel.wowo.util.ImageLoaderUtil;

import java.util.List;

public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {
    /**
     * Layout inflated for each new row; the same id is also passed to ArrayAdapter.
     */
    private  int resourceId;
    /**
     * view and viewHolder are overwritten on every getView call, so they only describe the row
     * returned most recently.
     */
    private View view;
    private ViewHolder viewHolder;

    public ProfileSummaryAdapter(Context context, int resourceId, List<ProfileSummary> data) {
        super(context, resourceId, data);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView!=null) {
                this.view = convertView;
                viewHolder= (ViewHolder) this.view.getTag();
        }else {
                // Inflated without a parent; the views are cached in the tag so reused rows skip
                // the lookups.
                this.view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder=new ViewHolder();
                viewHolder.avatar=this.view.findViewById(R.id.avatar);
                viewHolder.name=this.view.findViewById(R.id.name);
                viewHolder.des=this.view.findViewById(R.id.description);
                this.view.setTag(viewHolder);
        }


        ProfileSummary data=getItem(position);
        IMUserProfile user = UserProfileMgr.getInstance().getIMUserProfile(data.getIdentify());
        ImageLoaderUtil.displayUserAvatar(user.getFaceUrl(), viewHolder.avatar);

        String nick = user.getNickName();
        // Falls back to the identify string when the nickname is null or empty.
        if(TextUtils.isEmpty(nick)){
            nick = data.getIdentify();
        }

        viewHolder.name.setText(nick);
        return this.view;
    }
    public class ViewHolder {//  内部类viewholder
        public ImageView avatar;
        public TextView name;
        public TextView des;
    }
}
