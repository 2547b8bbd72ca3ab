/*
 * Robolectric tests drive the app's chat, notice and contact screens end to end, switching the
 * signed-in account with Accounts between steps. Screens are opened through open, which records
 * each controller in the static OPENED list so the @After method can pause, stop and destroy every
 * one before signing out; a test must open screens through it to get that cleanup. openChat, shown
 * and summaries let a sender and a receiver compare their chat histories as lists of
 * "Type:summary" strings. sendNotices logs in to IM as the notice account and delivers custom
 * messages, which the notice tabs then show and which messageTabs and noticeRows read back.
 * PhoneBook serves a fixed contact list under the contacts authority for the friend finder.
 */
package com.mirivel.wowo.account;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.mirivel.wowo.R;
import com.mirivel.wowo.TestSupport;
import com.mirivel.wowo.android.chat.FoundFriendActivity;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.android.chat.frag.TCNotifyFragment;
import com.mirivel.wowo.android.contact.view.ContactTabFragment;
import com.mirivel.wowo.android.contact.view.SearchContactActivity;
import com.mirivel.wowo.android.contact.view.UsedContactFragment;
import com.mirivel.wowo.android.timechine.view.PersonHomeActivity;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.chat.LocSelectActivity;
import com.mirivel.wowo.poster.Jobs;
import com.mirivel.wowo.space.Ui;
import com.mirivel.wowo.content.PostDetailJobTest;
import com.mirivel.wowo.content.Posts;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity2;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;
import com.mirivel.wowo.view.home.HomeActivity;
import com.mirivel.wowo.view.qrcode.MyQRCodeActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.adapters.ContactAdapter;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.ProfileSummary;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.LocMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.timchat.cache.MessageFileUtil;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.tencent.qcloud.timchat.utils.RecorderUtil;
import com.tencent.qcloud.timchat.ui.AddFriendActivity;
import com.tencent.qcloud.timchat.ui.BlackListActivity;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.ui.ContactFragment;
import com.tencent.qcloud.timchat.ui.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, one-to-one chat and contacts. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Screens opened here: closed after each test, so none stays an observer of the IM events. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    @After
    public void signOut() {
        // Screens are torn down before the account signs out, and the static list is emptied so
        // the next test starts with none; a screen built without open is not closed here.
        for (ActivityController<?> c : OPENED) c.pause().stop().destroy();
        OPENED.clear();
        Accounts.signOut();
        // Gives tasks posted by the sign-out time to run before the next test.
        TestSupport.idle(200);
    }

    /** Opens the chat with that user from the user's home page, as the app does, and waits for its history. */
    static ChatActivity openChat(Context app, String identify) {
        Intent home = new Intent(app, PersonHomeActivity.class).putExtra("toUid", identify);
        PersonHomeActivity person = open(PersonHomeActivity.class, home);
        // Clicks the chat button again on every poll until a start is recorded, so a click made
        // before the page is ready does not fail the test; peek leaves the intent in place for
        // getNextStartedActivity to take below.
        assertTrue(TestSupport.idleUntil(5000, () -> {
            person.findViewById(R.id.chat_tv).performClick();
            return shadowOf(person).peekNextStartedActivity() != null;
        }));
        Intent intent = shadowOf(person).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real ChatActivity, and the 300 ms idle gives its
        // history time to load before callers read shown.
        ChatActivity chat = open(ChatActivity.class, intent);
        TestSupport.idle(300);
        return chat;
    }

    static List<Message> shown(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Reads the messages through the chat's ChatAdapter; callers poll it again rather than
        // keep the result.
        return ((ChatAdapter) list.getAdapter()).getDatas();
    }

    static List<String> summaries(ChatActivity chat) {
        List<String> s = new ArrayList<>();
        // Each entry joins the message's class name and summary with a colon, e.g.
        // TextMessage:<summary>, so two equal lists mean the same kinds, in the same order, with
        // the same summaries.
        for (Message m : shown(chat)) s.add(m.getClass().getSimpleName() + ":" + m.getSummary());
        return s;
    }

    /** Presses (ACTION_DOWN) or releases (ACTION_UP) the record button in its middle. */
    static void press(View button, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both times are the current uptime and the point is the button's centre, e.g. (60, 40)
        // for a 120 by 80 button; meta state 0 means no modifier keys.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, button.getWidth() / 2f, button.getHeight() / 2f, 0));
    }

    /**
     * A writes to B (texts, a blank one, a picture, a place, a voice message: one too short
     * first); B, who never logged in to IM before, shows by his name; B opens the chat, reads them
     * and plays the voice.
     */
    @Test
    public void chatsOneToOne() throws Exception {
        // A signs up after B and is the account that opens the chat with B's uid below.
        UserInfo b = Accounts.signUp("小北", "bbbbbb66");
        UserInfo a = Accounts.signUp("小安", "aaaaaa66");
        Accounts.connectIm();

        ChatActivity chat = openChat(app, b.getUid());
        TextView title = ((WowoBar) chat.findViewById(R.id.wowobar)).mTitleTv;
        // The title is polled until it shows B's name, which has to come through even though B has
        // not yet connected to IM.
        assertTrue(TestSupport.idleUntil(3000, () -> "小北".equals(title.getText().toString())));
        EditText input = chat.findViewById(R.id.input_ed);
        // Only spaces: the send is expected to add nothing, so the list stays at 0 messages.
        input.setText("   ");
        chat.findViewById(R.id.send_tv).performClick();
        assertEquals(0, shown(chat).size());
        input.setText("你好，小北");
        chat.findViewById(R.id.send_tv).performClick();
        input.setText("周末去图书馆吗");
        chat.findViewById(R.id.send_tv).performClick();

        // A small temp file in the cache directory gives the picker a real path; the test reads
        // its content nowhere.
        File photo = File.createTempFile("chat", ".png", app.getCacheDir());
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // the picture comes from the album picker of the input's picture panel: selected there (发送(1)), then sent
        DisplayUtil.setKeyboardHeight(app, 600);
        chat.findViewById(R.id.tab_pick_image).performClick();
        View panel = chat.findViewById(R.id.image_input);
        panel.findViewById(R.id.album_tv).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoPickerActivity2.class.getName(), album.getComponent().getClassName());
        // receiveResult hands the album's result back to the chat as if one path had been selected
        // there.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(List.of(photo.getPath()))));
        TextView sendPhotos = panel.findViewById(R.id.send_tv);
        // The panel's send label is formatted with the selection count, here 1.
        assertEquals(app.getString(R.string.chat_send_img_count, 1), sendPhotos.getText().toString());
        assertTrue(sendPhotos.isClickable());
        sendPhotos.performClick();

        // sendLoc starts the location picker; the PoiInfo returned under RESULT_DATA supplies the
        // name, address and coordinates of the place.
        chat.sendLoc();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(LocSelectActivity.class.getName(), pick.getComponent().getClassName());
        PoiInfo place = new PoiInfo();
        place.name = "市图书馆";
        place.address = "文化路 8 号";
        place.location = new LatLng(30.25, 120.16);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(LocSelectActivity.RESULT_DATA, place));
        // Lets the location send finish before recording starts.
        TestSupport.idle(500);

        // recording is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The voice tab shows the record button; the permissions granted above keep recording from
        // being refused.
        chat.findViewById(R.id.tab_voice).performClick();
        View record = chat.findViewById(R.id.voice_anim);
        TextView recording = chat.findViewById(R.id.notify_tv);
        press(record, MotionEvent.ACTION_DOWN);
        // the button pulses while held; Robolectric plays an endless animation only twice
        ReflectionHelpers.setField(ReflectionHelpers.getField(record, "mAnimator"), "mRepeatCount", ValueAnimator.INFINITE);
        // released right after the task that starts recording: the recorder times it by the wall clock
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // Runs one queued main-thread task at a time and moves the clock 16 ms only when the queue
        // is empty, stopping as soon as the notice text shows; the 10000-step cap bounds the loop
        // and the assert below catches a miss.
        for (int i = 0; i < 10000 && !(recording.isShown() && recording.getText().length() > 0); i++) {
            if (main.isIdle()) org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            else main.runOneTask();
        }
        assertTrue(recording.isShown() && recording.getText().length() > 0);
        // Released this soon, the hold is too short, so the too-short toast is expected and
        // nothing is added to the chat.
        press(record, MotionEvent.ACTION_UP);
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.chat_audio_too_short)));
        press(record, MotionEvent.ACTION_DOWN);
        assertTrue(TestSupport.idleUntil(3000, () -> recording.isShown() && recording.getText().length() > 0));
        // the microphone's sound, in the file the recorder writes to
        byte[] voice = "#!AMR\n voice of 小安".getBytes(StandardCharsets.UTF_8);
        // The recorder's own output path is overwritten with known bytes so the receiver's copy
        // can be compared byte for byte at the end.
        File recorded = new File(((RecorderUtil) ReflectionHelpers.getField(chat, "mRecorder")).getFilePath());
        Files.write(recorded.toPath(), voice);
        // Real time has to pass here because the recorder measures the hold by the wall clock;
        // advancing Robolectric's clock would not count.
        Thread.sleep(1100);
        press(record, MotionEvent.ACTION_UP);
        TestSupport.idle(1500);
        List<String> sent = summaries(chat);
        // Five: two texts, the picture, the place and the voice; the blank text and the short
        // recording added none.
        assertEquals(5, sent.size());
        for (Message m : shown(chat)) assertTrue(m.isSelf());
        assertTrue(recorded.delete()); // B's phone has only what IM keeps

        Accounts.signOut();
        TestSupport.idle(300);
        Accounts.use(b);
        Accounts.connectIm();
        ChatActivity read = openChat(app, a.getUid());
        // B's chat is polled until all five messages have arrived.
        assertTrue(TestSupport.idleUntil(5000, () -> shown(read).size() == 5));
        // Same kinds and summaries in the same order on both sides.
        assertEquals(sent, summaries(read));
        List<Message> got = shown(read);
        assertTrue(got.get(0) instanceof TextMessage && got.get(1) instanceof TextMessage);
        assertTrue(got.get(2) instanceof ImageMessage);
        assertTrue(got.get(3) instanceof LocMessage);
        assertTrue(got.get(4) instanceof VoiceMessage);
        for (Message m : got) assertFalse(m.isSelf());
        assertTrue(got.get(0).getSummary().contains("你好，小北"));

        // B plays the voice: the recording A made, kept by IM; a second tap stops it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = read.findViewById(R.id.recycler_view);
        // Position 4 is the voice message, and leftMessage is the bubble of a message from the
        // other side.
        View bubble = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.leftMessage);
        bubble.performClick();
        // The sound element is the message's first element; its uuid is the key MessageFileUtil
        // uses to find the played file.
        String uuid = ((TIMSoundElem) got.get(4).getMessage().getElement(0)).getUuid();
        assertTrue(TestSupport.idleUntil(3000, () -> MediaUtil.getInstance().isCurrentPlaying(MessageFileUtil.get(uuid))));
        // A's own file was deleted above, so these bytes can only have come back through IM.
        assertArrayEquals(voice, Files.readAllBytes(new File(MessageFileUtil.get(uuid)).toPath()));
        bubble.performClick();
        assertTrue(TestSupport.idleUntil(3000, () -> !MediaUtil.getInstance().isCurrentPlaying(MessageFileUtil.get(uuid))));
    }

    /**
     * Plays the server's notice account: logs in to IM as "timemc_notify" and sends each notice
     * (the "extras" of a custom message of that customType) to the user, then logs out.
     */
    static void sendNotices(String toUid, String... customTypeAndExtras) {
        // One-element arrays let the callbacks, which can only capture effectively final locals,
        // report back to the polling lambdas.
        boolean[] done = new boolean[1];
        // onError does nothing, so a failed login shows up as the 3000 ms wait below timing out
        // and its assert failing.
        TIMManager.getInstance().login("timemc_notify", "notice-account", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        assertTrue(TestSupport.idleUntil(3000, () -> done[0]));
        TIMConversation to = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toUid);
        int[] sent = new int[1];
        // Arguments come in pairs: customType at even indexes, extras at odd ones; an odd count
        // makes the last i + 1 read past the end and throw. For ("4", "{...}") one message goes
        // out with the ext {"customType":"4","extras":"{...}"}.
        for (int i = 0; i < customTypeAndExtras.length; i += 2) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setExt(new JSONObject().fluentPut("customType", customTypeAndExtras[i])
                    .fluentPut("extras", customTypeAndExtras[i + 1]).toJSONString().getBytes(StandardCharsets.UTF_8));
            TIMMessage message = new TIMMessage();
            message.addElement(elem);
            to.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(TIMMessage m) {
                    sent[0]++;
                }
            });
        }
        // Waits until every send is acknowledged: 2 arguments mean 1 message.
        assertTrue(TestSupport.idleUntil(3000, () -> sent[0] == customTypeAndExtras.length / 2));
        // Logs the notice account out so the caller's own account can connect afterwards.
        TIMManager.getInstance().logout(null);
        TestSupport.idle(200);
    }

    /** The name, action and content of each notice row of a message tab. */
    static List<String> noticeRows(TCNotifyFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only rows attached to the RecyclerView are read, so a row scrolled out of view is
        // missed; rows without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name_tv), action = row.findViewById(R.id.name_action_tv), content = row.findViewById(R.id.content_tv);
            // Empty content leaves a trailing space, as in "粉丝小周 关注了你 ".
            if (name != null) rows.add(name.getText() + " " + action.getText() + " " + content.getText());
        }
        return rows;
    }

    /**
     * A fan likes the author's post, comments on it and follows him; the server's notices
     * reach the author's messages tab, each on its own page.
     */
    @Test
    @Config(qualifiers = "+w360dp-h3000dp")
    public void readsNotifications() throws Exception {
        // The @Config qualifier gives a 3000dp tall screen so every notice row is laid out and
        // noticeRows can read it.
        UserInfo me = Accounts.signUp("作者老王", "author66");
        String post = Posts.publish(Posts.station("老王的空间站"), "我的第一篇");
        // The like, reply and follow below come after this sign-up, and the author's account is
        // not used again until Accounts.use(me).
        Accounts.signUp("粉丝小周", "fans6666");
        Activity detail = PostDetailJobTest.open(post);
        PostDetailJobTest.row(detail, "我的第一篇").findViewById(R.id.like_iv).performClick();
        detail.findViewById(R.id.add_reply_tv).performClick();
        PostDetailJobTest.write(detail, "写得真好");
        PersonHomeActivity author = open(PersonHomeActivity.class, new Intent(app, PersonHomeActivity.class).putExtra("toUid", me.getUid()));
        author.findViewById(R.id.focus_tv).performClick();
        // Lets the follow request and the notices it causes complete.
        TestSupport.idle(1000);
        Accounts.use(me);
        Accounts.connectIm();

        HomeActivity home = open(HomeActivity.class, null);
        List<TCNotifyFragment> tabs = messageTabs(home);
        assertEquals(2, tabs.size());
        // Both tabs are polled together, since the notices arrive at their own pace.
        assertTrue(TestSupport.idleUntil(5000, () -> noticeRows(tabs.get(0)).size() == 2 && noticeRows(tabs.get(1)).size() == 1));
        assertEquals(List.of("粉丝小周 关注了你 ", "粉丝小周 评论了你 写得真好"), noticeRows(tabs.get(0)));
        assertEquals(List.of("粉丝小周 赞了你 我的第一篇"), noticeRows(tabs.get(1)));
    }

    static List<TCNotifyFragment> messageTabs(HomeActivity home) {
        // The click and 500 ms idle let the message tab's fragments attach; only fragments
        // directly in the activity's manager are collected, in that manager's order.
        home.findViewById(R.id.home_tab_message).performClick();
        TestSupport.idle(500);
        List<TCNotifyFragment> tabs = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TCNotifyFragment) tabs.add((TCNotifyFragment) f);
        }
        return tabs;
    }

    /**
     * A phone contact joins; the user adds him from that notice (once: then the screen says
     * added), finds him among the contacts and by name, shows her own QR card, and puts him on the
     * block list.
     */
    @Test
    public void addsAndBlocksAFriend() throws Exception {
        UserInfo friend = Accounts.signUp("通讯录小白", "white666");
        Accounts.connectIm(); // his name reaches his IM profile
        Accounts.signOut();
        UserInfo me = Accounts.signUp("阿青", "green666");
        // One notice of customType 4 whose extras carry the friend's uid, name and phone and the
        // action text shown in the row.
        sendNotices(me.getUid(), "4", new JSONObject().fluentPut("type", "10").fluentPut("fromUid", friend.getUid())
                .fluentPut("fromUname", friend.getUname()).fluentPut("phone", friend.getPhone()).fluentPut("action", "加入了卧卧").toJSONString());
        Accounts.connectIm();

        HomeActivity home = open(HomeActivity.class, null);
        TCNotifyFragment notify = messageTabs(home).get(0);
        assertTrue(TestSupport.idleUntil(5000, () -> noticeRows(notify).size() == 1));
        ((RecyclerView) notify.getView().findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        AddFriendActivity adding = open(AddFriendActivity.class, add);
        adding.findViewById(R.id.add_friend_tv).performClick();
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.im_friend_add_succ)));
        // A successful add closes the screen.
        assertTrue(adding.isFinishing());

        // contacts stays null if no ContactFragment sits inside a ContactTabFragment, and getView
        // below would then throw.
        ContactFragment contacts = null;
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactTabFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof ContactFragment) contacts = (ContactFragment) f;
                }
            }
        }
        RecyclerView contactList = contacts.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        assertTrue(TestSupport.idleUntil(5000, () -> {
            for (FriendProfile p : ((ContactAdapter) contactList.getAdapter()).getDatas()) {
                // Entries flagged isRecommend or isFrag are passed over; only a plain entry with
                // his uid counts.
                if (!p.isRecommend && !p.isFrag && friend.getUid().equals(p.getIdentify())) return true;
            }
            return false;
        }));
        // and by a part of his name in the contacts search
        contacts.getParentFragment().getView().findViewById(R.id.search_ed).performClick();
        SearchContactActivity search = open(SearchContactActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // The query is typed again on every poll, so a search fired before the data was ready is
        // retried; exactly one row, his, must come back.
        assertTrue(TestSupport.idleUntil(5000, () -> {
            ((TextView) search.findViewById(R.id.search_ed)).setText("小白");
            List<FriendProfile> rows = ((ContactAdapter) found.getAdapter()).getDatas();
            return rows.size() == 1 && friend.getUid().equals(rows.get(0).getIdentify());
        }));
        // The notice's intent is opened again after the add, and its add button must now be
        // disabled.
        AddFriendActivity again = open(AddFriendActivity.class, add);
        assertFalse(again.findViewById(R.id.add_friend_tv).isEnabled());

        MyQRCodeActivity card = open(MyQRCodeActivity.class, null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.my_qr_iv)).getDrawable()).getBitmap();
        // The card's bitmap, passed to Ui.qr, must give ADD_FRIEND_HEAD followed by her uid.
        assertEquals(MyQRCodeActivity.ADD_FRIEND_HEAD + me.getUid(), Ui.qr(qr));

        ProfileActivity profile = open(ProfileActivity.class, new Intent(app, ProfileActivity.class).putExtra("identify", friend.getUid()));
        // Blocking asks for confirmation; the positive button of the latest dialog confirms it.
        profile.findViewById(R.id.add_black_tv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.im_profile_add_black_succ)));
        BlackListActivity blocked = open(BlackListActivity.class, null);
        ListView list = blocked.findViewById(R.id.list_view);
        assertTrue(TestSupport.idleUntil(3000, () -> list.getAdapter().getCount() == 1));
        assertEquals(friend.getUid(), ((ProfileSummary) list.getAdapter().getItem(0)).getIdentify());
        // The entry carries his sign-up name, which reached IM through the connectIm right after
        // his sign-up.
        assertEquals("通讯录小白", ((ProfileSummary) list.getAdapter().getItem(0)).getName());
    }

    /** With no friend yet, the frequent contacts still show the official account on top. */
    @Test
    public void frequentContactsShowTheOfficialAccountWithoutFriends() {
        Accounts.signUp("独来独往", "alone666");
        Accounts.connectIm();
        HomeActivity home = open(HomeActivity.class, null);
        // Called for the tab switch it performs; the returned list is not needed.
        messageTabs(home);
        // A one-element array, because the lambda below needs an effectively final holder.
        RecyclerView[] list = new RecyclerView[1];
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactTabFragment) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof UsedContactFragment) list[0] = f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
        }
        assertTrue(TestSupport.idleUntil(5000, () -> ((ContactAdapter) list[0].getAdapter()).getDatas().size() == 1));
        // The single entry must be the official account, with no friend added.
        assertTrue(((ContactAdapter) list[0].getAdapter()).getDatas().get(0) instanceof OfficalUserPro);
    }

    /** The phone's contacts as the system's contacts provider serves them: name and number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so a test can set it before the provider is built, and it keeps its value for
         * later tests; the empty default makes query return a cursor with no rows.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and RowBuilder.add by column name skips
            // columns not in it, so a caller asking only for NUMBER gets just numbers; uri,
            // selection, args and order are ignored. Contact ids count from 1, so the second row
            // gets 2.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                c.newRow().add(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, i + 1)
                        .add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, rows[i][0]).add(ContactsContract.CommonDataKinds.Phone.NUMBER, rows[i][1]);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is served and no write is carried out: every write reports nothing
            // changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** 找朋友 (from the contacts tab) lists the registered users among the phone's contacts, and only them. */
    @Test
    public void findsFriendsInThePhoneBook() {
        UserInfo friend = Accounts.signUp("通讯录小林", "lin66666");
        Accounts.signUp("找朋友的人", "find6666");
        // The friend's number appears as "+86 ", his first 3 digits, a space and the rest, so the
        // finder has to match it despite the prefix and spacing; the second contact is the other
        // number in the book.
        PhoneBook.rows = new String[][]{{"林同学", "+86 " + friend.getPhone().substring(0, 3) + " " + friend.getPhone().substring(3)}, {"王阿姨", "138-0000-0000"}};
        // Registered under ContactsContract.AUTHORITY so queries the app sends to the contacts
        // provider reach PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);

        HomeActivity home = open(HomeActivity.class, null);
        messageTabs(home);
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContactTabFragment) tab.getView().findViewById(R.id.add_friend_iv).performClick();
        }
        Intent found = shadowOf(home).getNextStartedActivity();
        assertEquals(FoundFriendActivity.class.getName(), found.getComponent().getClassName());
        FoundFriendActivity friends = open(FoundFriendActivity.class, found);
        // He is listed under his name in the app, not the name the phone book gives him.
        assertTrue(TestSupport.idleUntil(5000, () -> Jobs.texts(Jobs.root(friends), "通讯录小林").size() == 1));
        // Exactly one data row: the other phone-book number adds none.
        assertEquals(1, ((com.mirivel.wowo.view.adapter.recyclerview.BaseAdapter<?>) ((RecyclerView) friends.findViewById(R.id.recycler_view)).getAdapter()).getDatasSize());
    }

    /** Blocked: what the blocked user sends is refused, and so is his friend request; both say so. */
    @Test
    public void blockedUserIsRefused() {
        UserInfo pest = Accounts.signUp("烦人精", "pest6666");
        Accounts.signUp("清静姐", "quiet666");
        Accounts.connectIm();
        // The blocker's id is read while she is the current user, before the sign-out below.
        String me = UserUtils.getUserId(app);
        ProfileActivity profile = open(ProfileActivity.class, new Intent(app, ProfileActivity.class).putExtra("identify", pest.getUid()));
        profile.findViewById(R.id.add_black_tv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.im_profile_add_black_succ)));
        Accounts.signOut();
        TestSupport.idle(300);

        Accounts.use(pest);
        Accounts.connectIm();
        ChatActivity chat = openChat(app, me);
        ((EditText) chat.findViewById(R.id.input_ed)).setText("在吗在吗");
        chat.findViewById(R.id.send_tv).performClick();
        // Sending to the blocker is refused with this toast.
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.im_chat_in_black_list)));
        AddFriendActivity add = open(AddFriendActivity.class, new Intent(app, AddFriendActivity.class).putExtra("id", me));
        add.findViewById(R.id.add_friend_tv).performClick();
        assertTrue(LoginJobsTest.toasted(app.getString(R.string.im_friend_in_other_black_list)));
        // On refusal the add screen stays open, unlike after a successful add.
        assertFalse(add.isFinishing());
    }
}
