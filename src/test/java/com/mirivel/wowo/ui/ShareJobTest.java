package com.mirivel.wowo.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.account.Accounts;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.task.Screens;
import com.mirivel.wowo.util.BitmapUtils;
import com.mirivel.wowo.view.task.InviteGoodFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sharing, here the invitation link of the invite page, through the share SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    @Test
    public void shareInvitation() {
        UserInfo me = Accounts.signUp("分享的人", "pw123456");
        String link = "https://m.appservice.example/share.html?scene=invite&id=" + me.getUid();
        InviteGoodFriendsActivity invite = Robolectric.buildActivity(InviteGoodFriendsActivity.class).setup().get();
        Screens.idle(1000);

        // to WeChat friends: no WeChat on this device, which the user is told
        Screens.tap(invite, R.id.inviter_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // copy the link: the share content the server gave, as the share action holds it
        Screens.tap(invite, R.id.inviter_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Screens.idleUntil(3000, () -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // show the QR code: it holds the same link
        Screens.tap(invite, R.id.inviter_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.idleUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imageview) != null);
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.imageview);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(link, BitmapUtils.getResult(code));
    }
}
