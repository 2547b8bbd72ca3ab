/*
 * Shows a reply editor that is started for a result with a serialized BroadcastReplyBean, lets the
 * user type text, insert emoji and attach images, and returns the edited bean to the caller. Each
 * close requested in the code goes through the overridden finish or the send button into
 * setExitResultData. A send with images first runs an UploadMediaListTask, whose
 * onPreExecute/onPostExecute callbacks show the loading overlay and, on success, call confirmExit;
 * other exits call confirmExit directly. confirmExit writes the trimmed text and image list back
 * into the bean, sets RESULT_OK with the bean and a finishType, and only then finish2 really
 * closes the activity. The mIsSelecting and mInputTextMode flags decide whether a keyboard hide
 * closes the screen.
 */
package com.mirivel.wowo.android.timechine.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.IChangeObservable;
import com.mirivel.wowo.android.callback.IUploadMediaTask;
import com.mirivel.wowo.android.callback.UploadMediaListTask;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.timechine.adapter.ReplyImageAdapter;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.libaray.KeyboardChangeListener;
import com.mirivel.wowo.libaray.bigimg.loader.glide.GifLoadOneTimeGif;
import com.mirivel.wowo.libaray.emoji.Emojicon;
import com.mirivel.wowo.libaray.emoji.EmojiconGridFragment;
import com.mirivel.wowo.libaray.emoji.People;
import com.mirivel.wowo.libaray.photopicker.PhotoPickUtils;
import com.mirivel.wowo.libaray.photopicker.PhotoPicker;
import com.mirivel.wowo.libaray.photopicker.PhotoPickerActivity2;
import com.mirivel.wowo.ui.radius.RadiusImageView;
import com.mirivel.wowo.util.OssUploadUtils;
import com.mirivel.wowo.util.TimeUtil;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.TextWatcherAdapter;
import com.mirivel.wowo.view.base.LifeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复界面
 */
public class WriteReplyActivity extends LifeActivity implements View.OnClickListener, EmojiconGridFragment.EmojiconRecents, EmojiconGridFragment.OnEmojiconClickedListener, IChangeObservable, IUploadMediaTask {
    /**
     * Default request code used by the overloads that take no reqCode; callers match it in their
     * own onActivityResult.
     */
    public static final int REQ_CODE = 1020;
    private View root;
    private String hint = "有何看法？展开讲讲" ;
    private ImageView imgPickIv;
    private FrameLayout mEmojiLayout;
    private LinearLayout mInputLl;
    private RadiusImageView mSendIv;
    private EmojiconGridFragment mEmojiconsFragment;
    private final LayoutTransition transitioner = new LayoutTransition();
    public static final boolean SUPPORT_IMAGE = false;
    /**
     * Text limit checked only when sending; a longer text on send shows a toast and keeps the
     * screen open.
     */
    public static final int MAX_CONTENT_LENGTH = 500000;
    /**
     * Read from the supportDage extra; when true, initView shows the dage views and plays the
     * one-time animation, and the fallback hint uses a different string.
     */
    private boolean mSupportDage = false;
    private View dage_tv;
    private ImageView mDageIv;
    /**
     * Main-thread handler shared with GifLoadOneTimeGif; all its pending callbacks are dropped in
     * onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Same as the four-argument overload with supportDage false.
     */
    public static void toNative(Context context, BroadcastReplyBean mReply, String hint) {
        toNative(context, mReply,false, hint);
    }
    /**
     * context must be an Activity, since it is cast to one to start for a result; any other
     * Context throws ClassCastException. An empty or null hint is not put, so onCreate falls back
     * to a string resource.
     */
    public static void toNative(Context context, BroadcastReplyBean mReply, boolean supportDage, String hint) {
        Intent i =  new Intent(context, WriteReplyActivity.class);
        if(!TextUtils.isEmpty(hint))i.putExtra("hint", hint);
        i.putExtra("reply",mReply);
        i.putExtra("supportDage",supportDage);
        ((Activity)context).startActivityForResult(i,REQ_CODE);
        ((Activity)context).overridePendingTransition(-1,-1);
    }
    /**
     * Starts from the fragment so the result comes to the fragment's onActivityResult; no
     * supportDage extra is put, so it reads as false. The fragment must be attached, as getContext
     * and getActivity are used.
     */
    public static void toNative(Fragment fg, BroadcastReplyBean mReply,String hint) {
        Context context = fg.getContext();
        Intent i =  new Intent(context, WriteReplyActivity.class);
        if(!TextUtils.isEmpty(hint))i.putExtra("hint", hint);
        i.putExtra("reply",mReply);
        fg.startActivityForResult(i,REQ_CODE);
        fg.getActivity().overridePendingTransition(-1,-1);
    }

    /**
     * Same as the Context overload but with a caller-chosen request code in place of REQ_CODE.
     */
    public static void toNative(Activity a, BroadcastReplyBean mReply,boolean supportDage,String hint,int reqCode) {
        Intent i =  new Intent(a, WriteReplyActivity.class);
        if(!TextUtils.isEmpty(hint))i.putExtra("hint", hint);
        i.putExtra("reply",mReply);
        i.putExtra("supportDage",supportDage);
        a.startActivityForResult(i,reqCode);
        a.overridePendingTransition(-1,-1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_reply);
        Intent intent = getIntent();
        mSupportDage = intent.getBooleanExtra("supportDage",false);
        // The hint field's initializer is always replaced here: the extra wins, else one of two
        // string resources chosen by mSupportDage.
        if(intent.hasExtra("hint")) hint = intent.getStringExtra("hint");
        else if(mSupportDage){
            hint = getString(R.string.tc_reply_scroll_content);
        } else {
            hint = getString(R.string.say_some_thing);
        }
        // The reply extra must be present; initView and the check below read it without a null
        // test.
        mReply = (BroadcastReplyBean) intent.getSerializableExtra("reply");
        initView();
        // Prefills a timestamped text only when Utils.isMeDev() holds and the bean has no content
        // yet, e.g. on the first open of a new reply.
        if(Utils.isMeDev() && mReply.getCommentContent() == null){
            mInputEd.setText("自动发言:" + TimeUtil.formatDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Adds the emoji grid fragment under a fixed tag on a fresh start, or looks it up by that tag
     * after recreation so a second copy is not added.
     */
    private void initEmojiFrag(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mEmojiconsFragment = EmojiconGridFragment.newInstance(People.DATA, this,false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.emoji_layout,mEmojiconsFragment,"EmotionFragemnt")
                    .commit();
        }
        else {
            mEmojiconsFragment = (EmojiconGridFragment) getSupportFragmentManager().findFragmentByTag("EmotionFragemnt");
        }
    }
    private ReplyImageAdapter mImageAdapter;
    private RecyclerView mImageRecyclerview;
    private EditText mInputEd;
    private BroadcastReplyBean mReply;
    private View mOutView;
    private boolean mIsSelecting;
    private UploadMediaListTask mUploadMediaListTask;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending static-image load posted by the GIF loader so it cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if(mDageIv != null)   mDageIv.setImageResource(R.drawable.ic_poster_select_city);
    }

    private void initView() {
        findViewById(R.id.toggle_iv).setOnClickListener(this);
        if(mSupportDage) {
            dage_tv = findViewById(R.id.dage_tv);
            dage_tv.setVisibility(View.VISIBLE);
            mDageIv = findViewById(R.id.dage_iv);
            mDageIv.setVisibility(View.VISIBLE);
            // After the one-time animation, the static image is loaded. This is skipped when
            // finishing and removed at onDestroy, because Glide.with throws for a destroyed
            // activity.
            new GifLoadOneTimeGif(mHandler, () -> {
                if(!isFinishing()) Glide.with(getContext()).load(R.drawable.ic_reply_dage_boy_static2).into(mDageIv);
            }).loadOneTimeGif(WriteReplyActivity.this, R.drawable.ic_reply_dage_boy2,mDageIv,1);
        }
        loading_fl = findViewById(R.id.loading_fl);
        loading_fl.setOnClickListener(this);
        imgPickIv = findViewById(R.id.image_iv);
        imgPickIv.setOnClickListener(this);
        mInputEd = findViewById(R.id.input_ed);
        mEmojiLayout = findViewById(R.id.emoji_layout);
        mInputLl = findViewById(R.id.input_ll);
        root = findViewById(R.id.root) ;
        mSendIv = findViewById(R.id.send_tv);
        mSendIv.setOnClickListener(this);
        mOutView = findViewById(R.id.out_view);
        mOutView.setOnClickListener(this);
        mInputEd.setHint(hint);
        // Restores a draft kept in the bean and puts the cursor at its end.
        String commentContent = mReply.getCommentContent();
        if(!TextUtils.isEmpty(commentContent)) {
            mInputEd.setText(commentContent);
            mInputEd.setSelection(commentContent.length());
        }
        mInputEd.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send state follows each text change.
                setSendClickAble();
            }
        });
        mInputEd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the text field returns to keyboard mode by hiding the emoji panel.
                hideEmoji();
            }
        });
        // A keyboard change is swallowed once after a photo pick or upload start sets
        // mIsSelecting, so that screen change does not close the editor.
        new KeyboardChangeListener(this).setKeyBoardListener((boolean isShow, int keyboardHeight) ->{
            if(mIsSelecting){
                mIsSelecting = false;//本地添加不主动取消编辑
                return;
            }
            // With the emoji panel shown mInputTextMode is false, so the keyboard going away does
            // not close the screen; finish here returns the text as a type 0 result.
            if(!isShow && mInputTextMode){
                finish();
            }
        });

        mImageRecyclerview = findViewById(R.id.image_recyclerview);
        mImageRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ReplyImageAdapter(getContext(), mReply != null ? mReply.getMediasList() : null);
        // Runs before the listener is set, to size the list and send button for images already in
        // the bean.
        onDataChange(2);
        mImageAdapter.setIChangeObservable(this);
        mImageRecyclerview.setAdapter(mImageAdapter);
        imgPickIv.setVisibility(View.GONE);
        firstOpen = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        setSendClickAble();
        startAnim();
    }

    boolean firstOpen = true;
    private void startAnim() {
        if(!firstOpen) return;
        firstOpen = false;
    }

    /**
     * Send is enabled when the trimmed text is non-empty or at least one image is attached; e.g.
     * only spaces and no image gives noText true and hasImage false, so it is disabled, grey and
     * selected.
     */
    private void setSendClickAble() {
        boolean noText = TextUtils.isEmpty(ViewUtils.getTrimText4TextView(mInputEd));
        boolean hasImage = mImageAdapter.getDatasSize() != 0;
        boolean clickable = !noText || hasImage;

        mSendIv.setClickable(clickable);
        mSendIv.setSelected(!clickable);
        mSendIv.getDelegate().setBackgroundColor(clickable ? 0xFFFFE100 : 0xFFE9E9E9);
    }

    /**
     * The real close: the keyboard is hidden before super.finish, because the overridden finish no
     * longer closes the activity.
     */
    void finish2(){
        ViewUtils.hideSoftInput(this,mInputEd);
        super.finish();
        overridePendingTransition(-1,-1);
    }
    @Override
    public void finish(){
        setExitResultData(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_tv:setExitResultData(1);break;
            case R.id.toggle_iv:
            case R.id.out_view:
                finish();break;
            case R.id.image_iv:
                // Caps attachments at 9; mIsSelecting keeps the keyboard hide caused by the picker
                // from closing this screen.
                if(mImageAdapter.getDatasSize() >= 9){
                    ToastUtil.refreshToast("最多只能选择9张图");
                    return;
                }
                mIsSelecting = true;
                PhotoPickerActivity2.toNative(getContext(), PhotoPicker.builder().setSelected(getSelectString()));
                break;
            case R.id.switch_iv:
                switchInputMode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker was given the current paths as its preselection, so the returned list is the
        // whole selection and replaces the adapter data instead of adding to it.
        PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandlerAdapter(){
            @Override
            public void onPickSuccess(ArrayList<String> selecteds, boolean prevOrigin) {
                if(Utils.isEmpty(selecteds))return;
                ArrayList<ExtMedia> extends1 = new ArrayList<>();
                for (String selected : selecteds) {
                    ExtMedia ext = ExtMedia.genImageExt(selected);
                    ext.setMediaUrl(null);
                    extends1.add(ext);
                }
                mImageAdapter.reSetAndNotifyDatas(extends1);
                onDataChange(2);
            }
        });
    }
    /**
     * Local paths of the attached images, in adapter order, passed to the picker as its selection.
     */
    public ArrayList<String> getSelectString() {
        List<ExtMedia> datas = mImageAdapter.getDatas();
        ArrayList<String> ss = new ArrayList<>(datas.size());
        for (ExtMedia data : datas) {
            ss.add(data.getPath());
        }
        return ss;
    }

    /**
     * finishType 1 is send, 0 any other close. A send with images uploads them first and defers
     * confirmExit to onPostExecute; a send without images or any close goes straight to
     * confirmExit.
     */
    private void setExitResultData(int finishType) {
        ArrayList<ExtMedia> images = (ArrayList)mImageAdapter.getDatas();
        boolean needUpload = finishType == 1 && !Utils.isEmpty(images);
        if(needUpload){
            mUploadMediaListTask = new UploadMediaListTask(this,false);
            mUploadMediaListTask.execute(images);
            mInputEd.clearFocus();
        }else {
            confirmExit(finishType);
        }
    }
    private void confirmExit(int finishType) {
        Intent data =  new Intent();
        String content = ViewUtils.getTrimText4TextView(mInputEd);
        content = content == null ? "" : content;
        // The length limit applies to sends only, so a dismiss with an over-long text still
        // returns it.
        if(finishType == 1 && content.length() > MAX_CONTENT_LENGTH){
            ToastUtil.refreshToast(getString(R.string.content_reply_max_content_length_too_long) + MAX_CONTENT_LENGTH);
            return;
        }
        // The bean read in onCreate carries the draft back on both types, so a dismiss keeps what
        // was typed.
        mReply.setCommentContent(content);
        mReply.setMediasList((ArrayList)mImageAdapter.getDatas());
        data.putExtra("reply",mReply);
        data.putExtra("finishType",finishType);
        // RESULT_OK is set for both types; callers tell send from dismiss by finishType.
        setResult(RESULT_OK,data);
        finish2();
    }

    private View loading_fl;
    @Override
    public void showDialog() {
        loading_fl.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDialog() {
        loading_fl.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(AsyncTask task, int process, boolean updateProcess, Exception e) {

    }

    @Override
    public String genOssImageKey(ExtMedia extMedia) {
        // The object key is derived by OssUploadUtils from the image's local path.
        return OssUploadUtils.genReplyImageKey(getContext(), extMedia.getPath());
    }

    @Override
    public void onPreExecute(AsyncTask task) {
        // mIsUpload blocks back presses until onPostExecute; mIsSelecting swallows the next
        // keyboard change so it does not close the screen mid-upload.
        mIsUpload = true;
        mIsSelecting = true;
        showDialog();
    }

    private boolean mIsUpload = false;
    @Override
    public void onPostExecute(AsyncTask task, boolean success, String msg) {
        mIsUpload = false;
        dismissDialog();
        if(!success) {
            ToastUtil.refreshToast(msg);
        } else {
            confirmExit(1);
        }
    }

    @Override
    public boolean isCheckModeDialog() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an upload runs, so the screen cannot close before onPostExecute.
        if(mIsUpload) {
           return;
        }
        finish();
    }

    //% 切换输入模式
    private boolean mInputTextMode = true;
    /**
     * Toggles between keyboard and emoji panel; showEmoji locks the spacer height first so the
     * layout does not jump when the keyboard leaves.
     */
    private void switchInputMode() { //% 切换输入
        mInputTextMode = !mInputTextMode;
        if(mInputTextMode) {
            ViewUtils.showSoftInput(this, mInputEd);
            mInputEd.requestFocus();
            hideEmoji();
        }else {
            ViewUtils.hideSoftInput(this, mInputEd);
            mInputEd.clearFocus();
            showEmoji();
        }
    }
    //% 显示表情
    private void showEmoji() {
        mInputTextMode = false;
        lockContainerHeight();
        mEmojiLayout.setVisibility(View.VISIBLE);
    }

    //% 隐藏表情
    private void hideEmoji() {
        mInputTextMode = true;
        mEmojiLayout.setVisibility(View.GONE);
    }
    /**
     * Pins mOutView at its current pixel height by dropping its weight, e.g. a 900 px spacer stays
     * 900 px while the emoji panel takes the keyboard's place.
     */
    private void lockContainerHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOutView.getLayoutParams();
        layoutParams.weight = 0;
        layoutParams.height = mOutView.getHeight();
    }


    /**
     * Reverses lockContainerHeight so the spacer again fills leftover space by weight.
     */
    public void unlockContainerHeightDelayed() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mOutView.getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.height = 0;
    }

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Appends at the end of the text, not at the cursor.
        mInputEd.append(emojicon.getEmoji());
    }

    @Override
    public void onDataChange(int type) {
        // Hides the list when empty, dims the pick button at the 9-image cap and refreshes the
        // send state; the type argument is not read.
        mImageRecyclerview.setVisibility(mImageAdapter.getDatas().isEmpty() ? View.GONE : View.VISIBLE);
        int datasSize = mImageAdapter.getDatasSize();
        boolean limit = datasSize >= 9;
        imgPickIv.setAlpha(limit ? 0.5f : 1.0f);
        setSendClickAble();
    }
}
