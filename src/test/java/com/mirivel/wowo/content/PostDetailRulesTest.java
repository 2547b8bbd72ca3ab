/*
 * Checks two outcomes of opening a post detail: a post that is the only one in its station still
 * shows with the error view hidden, and a post removed through the delete request shows data_error
 * with its gone message. Both open through PostDetailJobTest.open, so they share its intent
 * handling and idle timing.
 */
package com.mirivel.wowo.content;

import android.app.Activity;
import android.view.View;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.expand.RequestManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h3000dp")
public class PostDetailRulesTest {

    /** A post with nothing else to read beside it opens whole; a deleted one says it is gone. */
    @Test
    public void alonePostOpensAndDeletedPostIsMarkedInvalid() throws Exception {
        Accounts.signUp("独帖作者", "pw123456");
        String station = Posts.station("安静空间站");
        String alone = Posts.publish(station, "空间站里唯一的帖子");
        String gone = Posts.publish(Posts.station("热闹空间站"), "马上就删的帖子");
        // The author deletes the post right after publishing it, before any screen has loaded it.
        HttpReq.doHttpReqForObject2(RequestManage.newDelSpaceContentReq(Posts.app(), gone), Object.class);

        Activity a = PostDetailJobTest.open(alone);
        assertEquals(1, Posts.texts(a.findViewById(R.id.recycler_view), "空间站里唯一的帖子").size());
        assertEquals(View.GONE, a.findViewById(R.id.data_error).getVisibility());

        Activity b = PostDetailJobTest.open(gone);
        assertEquals(View.VISIBLE, b.findViewById(R.id.data_error).getVisibility());
        assertEquals(1, Posts.texts(b.findViewById(R.id.data_error), "该内容已失效").size());
    }
}
