/*
 * Renders the topics attached to a post draft as chips inside a FlowLayout. It keeps the draft's
 * topic list in step when a chip is deleted. The constructor builds one chip per existing topic,
 * and later topics are appended with addWithTopicView. A chip's delete action removes both the
 * view and the topic from the shared PublishShowBean, and the layout is hidden once no topics
 * remain.
 */
package com.mirivel.wowo.android.spacestation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.ui.FlowLayout;
import com.mirivel.wowo.ui.radius.RadiusLinearLayout;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;

public class WithTopicHolder {


    private FlowLayout mWithTopFl;
    private PublishShowBean mEditData;

    /**
     * With no existing topics, no chip is added and the layout's visibility is left as it was.
     */
    public WithTopicHolder(FlowLayout withTopFl , PublishShowBean editData) {

        mWithTopFl = withTopFl;
        mEditData = editData ;

        if(!Utils.isEmpty(editData.getWithTopics())){
            for (TopicBean topicBean : editData.getWithTopics()) {
                addWithTopicView(withTopFl.getContext() , topicBean);
            }

            ViewUtils.setViewVisible(mWithTopFl , View.VISIBLE);
        }

    }

    /**
     * Adds only the chip; it does not put bean into the draft's topic list. Inflating with
     * attachToRoot false gives the view the FlowLayout's layout params before the explicit
     * addView.
     */
    public void addWithTopicView(Context context, TopicBean bean) {

        View root = LayoutInflater.from(context).inflate(R.layout.adapter_space_topic_with_edit , mWithTopFl , false) ;
        new ItemHolder(root).bindView(bean);
        mWithTopFl.addView(root);

        ViewUtils.setViewVisible(mWithTopFl , View.VISIBLE);



    }


    /**
     * Wraps one inflated chip; rootView is kept so the delete action removes exactly this chip.
     */
    private class ItemHolder{
        private View rootView ;
        private TextView titleTv;
        private RadiusLinearLayout backLl;
        private View delIv;
        private View margin_right_9dp;
        private View margin_right_20dp;

        private ItemHolder(View rootView) {
            this.rootView = rootView;
            this.titleTv = rootView.findViewById(R.id.title_tv);
            delIv = rootView.findViewById(R.id.delete_iv);
            backLl = rootView.findViewById(R.id.back_ll) ;
            margin_right_9dp = rootView.findViewById(R.id.margin_right_9dp) ;
            margin_right_20dp = rootView.findViewById(R.id.margin_right_20dp) ;
        }

        private void bindView(TopicBean bean){

            bean.bindTitle(titleTv , false);

            // Recommended topics get a different background color from the others.
            int backColor = bean.isReComment() ? 0xFFFFFBD7:0xFFF7F7F7;
            backLl.getDelegate().setBackgroundColor(backColor);

            // The key topic gets no delete icon, and margin_right_20dp is shown instead of
            // margin_right_9dp. Every other topic shows the icon with margin_right_9dp.
            if(bean.isKey){
                ViewUtils.setViewVisible(delIv , View.GONE);
                ViewUtils.setViewVisible(margin_right_20dp , View.VISIBLE);
                ViewUtils.setViewVisible(margin_right_9dp , View.GONE);
            }else {

                ViewUtils.setViewVisible(delIv , View.VISIBLE);
                ViewUtils.setViewVisible(margin_right_20dp , View.GONE);
                ViewUtils.setViewVisible(margin_right_9dp , View.VISIBLE);

                delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The view and the model entry are removed together. updateWithTopics then
                        // sets the same list again, which notifies the draft's observer a second
                        // time.
                        mWithTopFl.removeView(rootView);
                        mEditData.removeWithTopic(bean);
                        mEditData.updateWithTopics(mEditData.getWithTopics());

                        if(Utils.isEmpty(mEditData.getWithTopics()))
                            ViewUtils.setViewVisible(mWithTopFl , View.GONE);
                    }
                });
            }

        }

    }


}
