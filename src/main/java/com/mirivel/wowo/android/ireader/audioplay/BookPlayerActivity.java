/*
 * Audiobook player screen. It takes a book, a start chapter index and an auto-play flag from its
 * intent, turns the book's chapters that carry audio into the play list of the shared
 * BookAudioPlayer, and mirrors player events (progress, play state, shutdown timer) onto the seek
 * bar, the rotating cover and the controls. BookPlayerPresenter handles recommendations, voice
 * types, space info and purchases. BookAudioLoaderPresenter reloads whole books or single chapter
 * audio and reports back with an action code that decides how the list is rebuilt. Voice-type
 * lists and space info are cached in the player's key-value store under keys built from the book
 * id.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import android.support.design.widget.BottomSheetDialog;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.event.EventActions;
import com.mirivel.wowo.android.event.EventMessage;
import com.mirivel.wowo.android.ireader.adapter.RecommendAudioBookAdapter;
import com.mirivel.wowo.android.ireader.audioplay.adapter.VoiceTypeSelectHolder;
import com.mirivel.wowo.android.ireader.audioplay.alter.PlayerWindows;
import com.mirivel.wowo.android.ireader.audioplay.bean.VoiceTypeBean;
import com.mirivel.wowo.android.ireader.audioplay.db.PlayPositionDb;
import com.mirivel.wowo.android.ireader.audioplay.widget.CircleProgressView;
import com.mirivel.wowo.android.ireader.audioplay.widget.PlayerSeekBar;
import com.mirivel.wowo.android.ireader.model.bean.BookChapterBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.android.ireader.model.bean.ChapterPayBean;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.model.local.BookRepository;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.DateUtils;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.android.ireader.player.IAudioPlayer;
import com.mirivel.wowo.android.ireader.player.TimerShutdownBean;
import com.mirivel.wowo.android.ireader.presenter.BookPlayerPresenter;
import com.mirivel.wowo.android.ireader.presenter.contract.BookPlayerContract;
import com.mirivel.wowo.android.ireader.ui.activity.ReadActivity;
import com.mirivel.wowo.android.ireader.utils.BookSpaceStationDecision;
import com.mirivel.wowo.android.ireader.utils.StringUtils;
import com.mirivel.wowo.android.ireader.view.ChapterPayDialog;
import com.mirivel.wowo.android.ireader.view.RechargeActivity;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.share.OnShareRespAdapter;
import com.mirivel.wowo.android.share.ShareBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.share.ShareUtils;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.ImageTextView;
import com.mirivel.wowo.ui.TimerView;
import com.mirivel.wowo.ui.dialog.BaseStyleDialog;
import com.mirivel.wowo.ui.dialog.BottomSelectDialogV3;
import com.mirivel.wowo.ui.dialog.DialogFactory;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ImageLoaderUtil;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.NumberUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 听书模块播放界面
 */
public class BookPlayerActivity extends BaseNetActivity implements View.OnClickListener, IAudioPlayer.OnPlayerEventListener, BookPlayerContract.View, LoadMoreAdapter.OnItemClickListen, BookAudioLoaderPresenter.IView, ChapterPayDialog.IBuyEvent {
    /**
     * Action codes for the base class's loadData, parseJson, handleMessage and onCache routing;
     * ACTION_LOAD_RECOMMEND goes to the presenter instead of doHttpRequest.
     */
    private final static int ACTION_PUSH_SHELF = 3001;
    private final static int ACTION_LOAD_RECOMMEND = 3002;
    private final static int ACTION_GET_SHARE_INFO = 3003;// 获取分享信息

    /**
     * Codes passed to BookAudioLoaderPresenter.loadAudioBook and handed back to
     * onAudioBookLoadCompleted, where they decide whether the reloaded book starts fresh, replays
     * at mPosition, or only syncs the list while keeping progress.
     */
    private final static int ACTION_ATTEMPT_PLAY = 100; // 需要尝试播放的数据
    private final static int ACTION_REFRESH_CUR_BOOK = 101; // 刷新当前书籍的信息
    private final static int ACTION_RESET_VIOCE_TYPE_BOOK = 102; // 只同步，不播放的刷新
    /**
     * Request code for RechargeActivity; onActivityResult reloads the goods info only for this
     * code with RESULT_OK.
     */
    private final static int RECHARGE_FOR_BUY = 4001;

    private ImageView mCoverIv;
    private TextView mTitleTv;
    private TextView mDescTv;

    private PlayerSeekBar mProgress;

    private ImageView mPlayPauseIv;
    private View mLastStep;
    private View mLast;
    private View mPlay;
    private View mNext;
    private View mNextStep;
    private View mPlayIvFl;

    private ImageTextView mShutdownCn;
    private ImageTextView mSpeedCn;
    private ImageTextView mViewTxtCn;
    private ImageTextView mPlayerListCn;

    private CollBookBean mBook;
    /**
     * When false, transPlayList leaves the player's current list untouched and only binds its
     * current audio, then sets this to true so every later rebuild takes the full path.
     */
    private boolean mAutoPlay;  // 是否自动播放
    private ObjectAnimator mAnimator;
    private PlayerProgressSeekListener mPlayerProgressSeekListener;
    private View mPushShelfTv; //推入书架

    private RecyclerView mRecyclerView;
    private RecommendAudioBookAdapter mRecommendAudioBookAdapter;
    private BookPlayerPresenter mPresenter;
    private ImageTextView mVoiceTypeCn; //声音切换

    private BookAudioLoaderPresenter mBookAudioLoaderPresenter; // 加载有声书籍
    /**
     * Recommendation page index; it goes up after each successful load, so the reload button
     * fetches the next page, and it goes back to 0 when a recommended book is opened.
     */
    private int mPage;
    /**
     * Index into the filtered list of chapters that have audio, not into all chapters; it is
     * clamped in transPlayList and refreshed from the player's play index in onDataChange.
     */
    private int mPosition; // 当前播放的位置
    private View mBuyTv;
    private CircleProgressView mCircleProgressView;

    private ChapterPayDialog mChapterPayDialog;

    //空间信息
    private ImageView mSpaceCoverIv;
    private TextView mSpaceNameTv;
    private TextView mSpaceDescTv;

    private TextView mWhenCloseTv;

    private TimerView mShutdownTimerTv;

    /**
     * 播放页面
     */
    public static void toNative(Context context, CollBookBean bookBean, int position, boolean autoPlay) {
        Intent intent = new Intent(context, BookPlayerActivity.class);
        intent.putExtra("book", bookBean);
        intent.putExtra("position", position);
        intent.putExtra("autoPlay", autoPlay);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_audio);
        mBook = (CollBookBean) getIntent().getSerializableExtra("book");
        // A negative position is raised to 0; a missing autoPlay extra counts as true.
        mPosition = Math.max(0, getIntent().getIntExtra("position", 0));
        mAutoPlay = getIntent().getBooleanExtra("autoPlay", true);
        // The presenters must exist before processData, which calls them, and initView must run
        // first because processData binds data into the views.
        mPresenter = new BookPlayerPresenter();
        mPresenter.attachView(this);
        mBookAudioLoaderPresenter = new BookAudioLoaderPresenter(this);
        initView();
        processData();
    }

    private void initView() {
        mCoverIv = findViewById(R.id.cover_iv);
        mTitleTv = findViewById(R.id.book_tv);
        mDescTv = findViewById(R.id.desc_tv);

        mProgress = findViewById(R.id.progress);
        mLastStep = findViewById(R.id.last_step);
        mLast = findViewById(R.id.last);
        mPlayPauseIv = findViewById(R.id.play_pause_iv);
        mPlay = findViewById(R.id.play);
        mNext = findViewById(R.id.next);
        mNextStep = findViewById(R.id.next_step);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBuyTv = findViewById(R.id.buy_tv);
        mCircleProgressView = findViewById(R.id.cover_progress_view);
        mVoiceTypeCn = findViewById(R.id.voice_cn);
        mVoiceTypeCn.setOnClickListener(this);

        mPlayIvFl = findViewById(R.id.play_iv_fl);
        mPushShelfTv = findViewById(R.id.push_shelf_tv);
        mShutdownCn = findViewById(R.id.shutdown_cn);
        mSpeedCn = findViewById(R.id.speed_cn);
        mViewTxtCn = findViewById(R.id.view_txt_cn);
        mPlayerListCn = findViewById(R.id.play_list_cn);
        // Raises the add-to-shelf button 5dp so it sits visually above the content.
        ViewCompat.setElevation(mPushShelfTv, DisplayUtil.dip2px(getContext(), 5));
        mPushShelfTv.setOnClickListener(this);
        mShutdownCn.setOnClickListener(this);
        mSpeedCn.setOnClickListener(this);
        mViewTxtCn.setOnClickListener(this);
        mPlayerListCn.setOnClickListener(this);
        findViewById(R.id.reload_recommend_tv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
 
        mShutdownTimerTv = mShutdownCn.findViewById(R.id.value_tv);
        mShutdownTimerTv.setMode(1);
        mWhenCloseTv = mShutdownCn.findViewById(R.id.when_close_tv);

        // 空间信息初始化
        View spaceLl = findViewById(R.id.space_ll);
        mSpaceCoverIv = spaceLl.findViewById(R.id.space_cover_iv);
        mSpaceNameTv = spaceLl.findViewById(R.id.space_name_tv);
        mSpaceDescTv = spaceLl.findViewById(R.id.space_desc_tv);
        spaceLl.setOnClickListener(this);
        // Horizontal strip of recommended books; the adapter starts with no data until
        // onLoadRecommendCompleted fills it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecommendAudioBookAdapter = new RecommendAudioBookAdapter(getContext(), null);
        mRecommendAudioBookAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(mRecommendAudioBookAdapter);
        mPlayerProgressSeekListener = new PlayerProgressSeekListener();


        // One listener instance is kept in a field because onPublish reads its isTrackingTouch
        // flag.
        mProgress.setOnSeekBarChangeListener(mPlayerProgressSeekListener);

        mLastStep.setOnClickListener(this);
        mLast.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mBuyTv.setOnClickListener(this);
    }

    /**
     * transPlayList runs before bindBookInfo because bindBookInfo reads the chapter count from the
     * player's play list, which transPlayList has just set.
     */
    private void processData() {
        transPlayList(false, false);
        bindBookInfo();
        bindSpeedView(); // 速度
        bindTimerShutdownView(); // 定时关闭
        loadData(ACTION_LOAD_RECOMMEND);
        // Fetches voice types without opening the picker. Space info comes from the player cache
        // when present; otherwise attemptBindSpaceInfo requests it.
        mPresenter.getVoiceType(mBook.getId(), false);
        // 获取空间信息
        attemptBindSpaceInfo(mBook.getId(), (SpaceStationBean) BookAudioPlayer.get().get(getSpaceInfoKey(mBook.getId())));
    }

    /**
     * With no cached bean, it asks the presenter; onGetSpaceInfoSuccess caches the result and
     * calls back here with it, which fills the cover, name and member/content counts.
     */
    private void attemptBindSpaceInfo(String bookId, SpaceStationBean spaceStationBean) {
        if (spaceStationBean == null) {
            mPresenter.getSpaceInfo(bookId);
        } else {
            ImageLoaderUtil.displayImage(spaceStationBean.getCoverUrl(), mSpaceCoverIv);
            mSpaceNameTv.setText(spaceStationBean.getName());
            // The format string takes two arguments, fan count then content count, each formatted
            // by NumberUtils with "0" as the second argument.
            String des = getString(R.string.space_content_detail_member_content_count);
            mSpaceDescTv.setText(String.format(des,
                    NumberUtils.formatSpacePeopleCount(spaceStationBean.getFansCount(), "0"),
                    NumberUtils.formatSpacePeopleCount(spaceStationBean.getContentCount(), "0")));
        }
    }

    /**
     * 转换并更新播放列表
     *
     * @param hasPlayData 是否沿用当前播放数据的进度
     * @param judges      是否需要同步列表
     */
    private void transPlayList(boolean hasPlayData, boolean judges) {
        // Takes the rebuild path when mAutoPlay is set: copies book-level fields onto each
        // chapter's audio object, collects them into the player list, and either syncs it or
        // starts playback at mPosition. The listener is registered on both paths, and the shelf
        // button appears whenever the book is not collected.
        if (mAutoPlay) {
            // The current play item is read before the list is rebuilt, and only when hasPlayData
            // is set, so its progress can be carried onto the new audio object for the same
            // chapter.
            ChapterInfoBean.Audio playData = hasPlayData ? (ChapterInfoBean.Audio) BookAudioPlayer.get().getPlayData() : null;
            PlayPositionDb.log();
            BookAudioPlayer.get().addOnPlayEventListener(this);
            BookAudioPlayer.get().setBook(mBook);
            List<BookChapterBean> bookChapters = mBook.getBookChapters();

            if (!mBook.isCollected()) {
                ViewUtils.setViewVisible(mPushShelfTv, View.VISIBLE);
            }
            List<IAudio> iAudios = new ArrayList<>();
            for (BookChapterBean bookChapter : bookChapters) {
                ChapterInfoBean.Audio audio = bookChapter.getAudio();
                // Chapters without audio are skipped, so positions in iAudios can differ from
                // positions in mBook's chapter list.
                if (audio == null) continue;
                audio.setCover(mBook.getCover());
                audio.setId(bookChapter.getId());
                audio.setTitle(bookChapter.getTitle());
                audio.setPayState(bookChapter.getPayState());
                audio.setCommodityState(bookChapter.getCommodityState());
                audio.setOriTin(bookChapter.getOriTin());
                audio.setTin(bookChapter.getTin());
                // If the chapter ids match and the durations differ by at most 800, the old
                // progress is kept as is. Otherwise it is scaled by ratio: old 30000 of 60000
                // gives 0.5, so a new 90000-long audio resumes at 45000.
                if (playData != null && playData.getId().equals(audio.getId())) {
                    // 如果是同一条数据,并且时长相同,或相差时长在范围内,直接使用之前的进度
                    if (Math.abs(audio.getDuration() - playData.getDuration()) <= 800) {
                        audio.setCurrProgress(playData.getCurrProgress());
                    } else {
                        // 否则,按比例换算进度
                        float progress = playData.getCurrProgress() * 1.0f / playData.getDuration();
                        audio.setCurrProgress((long) (audio.getDuration() * progress));
                    }
                }
                iAudios.add(audio);
            }
            if (!iAudios.isEmpty()) {
                // Only ACTION_RESET_VIOCE_TYPE_BOOK passes both flags, so only that path swaps the
                // list in without restarting playback. Every other path plays the item at
                // mPosition, clamped to the list: with 5 items and mPosition 9, index 4 plays.
                if (hasPlayData && judges) {
                    BookAudioPlayer.get().syncPlayList(iAudios);
                } else {
                    IAudio iAudio = iAudios.get(Math.max(0, Math.min(iAudios.size() - 1, mPosition)));
                    BookAudioPlayer.get().play(iAudios, iAudio);
                    bindData(iAudio);
                    // Sets the UI to the playing state right away (state 1) instead of waiting for
                    // a player callback.
                    onPlayStateChange(1);
                }
            } else {
                // An empty list is still handed to the player with no current item, which replaces
                // the previous list, and then the user is told nothing is playable.
                BookAudioPlayer.get().play(iAudios, null);
                ToastUtil.refreshToast("未找到可播放音频!");
            }
        } else {
            // Non-auto path: the player keeps its current list and item. The flag is flipped so
            // later reloads rebuild the list normally.
            mAutoPlay = true;
            BookAudioPlayer.get().addOnPlayEventListener(this);
            if (!mBook.isCollected()) {
                ViewUtils.setViewVisible(mPushShelfTv, View.VISIBLE);
            }
            IAudio iAudio = BookAudioPlayer.get().getPlayData();
            if (iAudio != null) {
                bindData(iAudio);
            }
            onPlayStateChange(1);
        }
    }

    private void bindBookInfo() {
        ImageLoaderUtil.displayImage(mBook.getCover(), mCoverIv);
        mTitleTv.setText(mBook.getTitle());
        // Counts entries in the player's list, so chapters without audio are not included.
        mPlayerListCn.setText(String.format("共%s章节", BookAudioPlayer.get().getPlayList().size()));
    }

    /**
     * Removing the listener stops the shared player from calling back into a destroyed activity;
     * presenters are detached so their late callbacks do not reach it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mAnimator) {
            mAnimator.cancel();
        }
        BookAudioPlayer.get().removeOnPlayEventListener(this);
        mPresenter.detachView();
        mBookAudioLoaderPresenter.detachView();
    }


    @Override
    protected Object parseJson(int action, String jsonStr) {
        switch (action) {
            case ACTION_GET_SHARE_INFO:
                return JSON.parseObject(jsonStr, ShareBean.class);
        }
        return jsonStr;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ACTION_PUSH_SHELF:
                    mBook.setCollected(true);
                    mPushShelfTv.setVisibility(View.GONE);
                    mBook.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
                    // 加入书籍
                    BookRepository.getInstance().saveCollBookWithAsync(mBook);
                    new EventMessage(EventActions.BOOK_ADD_SHELF, mBook).setTargetId(mBook.getId()).setEventType(TAG).post();
                    break;
                case ACTION_GET_SHARE_INFO:
                    // When super.isCacheHandled(..., true) returns true, sharing is skipped, since
                    // onCache may already have opened the panel for this action.
                    if (!super.isCacheHandled(msg.what, true)) {
                        SpaceStationBean spaceStationBean = (SpaceStationBean) BookAudioPlayer.get().get(getSpaceInfoKey(mBook.getId()));
                        if (spaceStationBean != null) {
                            share(spaceStationBean.getId(), (ShareBean) msg.obj);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean onCache(int action, Object data, String obj) {
        switch (action){
            case ACTION_GET_SHARE_INFO:
                SpaceStationBean spaceStationBean = (SpaceStationBean) BookAudioPlayer.get().get(getSpaceInfoKey(mBook.getId()));
                if (spaceStationBean != null) {
                    share(spaceStationBean.getId(), (ShareBean) data);
                }
                onCompleted(action);
                return true;
        }
        return super.onCache(action, data, obj);
    }

    @Override
    public void onDataChange(IAudio audio, int code) {
        if (audio == null || audio.getPlayState() == 0) return;
        bindData(audio);
        mPosition = BookAudioPlayer.get().getPlayIndex();
    }

    private void setProgressIndicator(long progress, long duration) {
        String progressTimeStr = DateUtils.stringForTime(progress);
        String durationTimeStr = DateUtils.stringForTime(duration);
        mProgress.setIndicator(String.format("%s/%s", progressTimeStr, durationTimeStr));
    }

    /**
     * The cast requires the player's items to be ChapterInfoBean.Audio, which transPlayList
     * ensures. Durations and progress are truncated to int for the seek bar and the circle.
     */
    private void bindData(IAudio audio) {
        ChapterInfoBean.Audio data = (ChapterInfoBean.Audio) audio;
        mProgress.setMax((int) data.getDuration());
        mProgress.setProgress((int) data.getCurrProgress());
        mCircleProgressView.setMax((int) data.getDuration());
        mCircleProgressView.setProgress((int) data.getCurrProgress());

        DateUtils.stringForTime((int) data.getCurrProgress());
        // The title comes from the player's book, which can differ from mBook when this screen was
        // opened without auto-play.
        CollBookBean book = BookAudioPlayer.get().getBook();
        if (book != null) {
            mTitleTv.setText(book.getTitle());
        }
        mDescTv.setText(data.getTitle());


        setProgressIndicator((int) data.getCurrProgress(), audio.getDuration());
        ImageLoaderUtil.displayImage(data.getCover(), mCoverIv);
        mPlayerListCn.setText(String.format("共%s章节", BookAudioPlayer.get().getPlayList().size()));
    }

    @Override
    public void onPublish(IAudio audio, long progress, String url, float percent) {
        if (!mPlayerProgressSeekListener.isTrackingTouch) {
            mProgress.setProgress((int) progress);
            setProgressIndicator(audio.getCurrProgress(), audio.getDuration());
            mCircleProgressView.setProgress((int) progress);
        }
    }

    /**
     * Each call builds a new animator that starts from the current angle, so resuming after a
     * pause continues the turn instead of snapping back to 0. One turn takes 25 seconds at
     * constant speed and repeats forever.
     */
    private void initAnim() {
        if (null != mAnimator) {
            mAnimator.cancel();
        }
        mAnimator = ObjectAnimator.ofFloat(mPlayIvFl, "rotation",
                mPlayIvFl.getRotation(), mPlayIvFl.getRotation() + 360);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(25 * 1000);//设置动画时间
        mAnimator.setInterpolator(new LinearInterpolator());//设置动画插入器
    }

    @Override
    public void onPlayStateChange(int state) {
        LogUtils.v(TAG, "onPlayStateChange:" + state);
        switch (state) {
            case 1:
            case 3:
                mPlayPauseIv.setImageResource(R.drawable.ic_bplayer_pause);
                initAnim();
                mAnimator.start();
                break;
            case 0:
            case 2:
                mPlayPauseIv.setImageResource(R.drawable.ic_bplayer_play);
                if (null != mAnimator) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mAnimator.pause();
                    } else {
                        mAnimator.cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void onTimerShutdownRun() {
        bindTimerShutdownView();
    }

    @Override
    protected void loadData(int action) {
        switch (action) {
            case ACTION_PUSH_SHELF:// 推入书架
                doHttpRequest(RequestManage.newPushMyShelReq(MeiApplication.getContext(), mBook.getId())
                        .setShowLoading(true)
                        .setAction(action));
                break;
            case ACTION_LOAD_RECOMMEND: // 加载推荐
                mPresenter.loadRecommend(mBook.getId(), mPage);
                break;
            case ACTION_GET_SHARE_INFO:
                SpaceStationBean spaceStationBean = (SpaceStationBean) BookAudioPlayer.get().get(getSpaceInfoKey(mBook.getId()));
                if (spaceStationBean != null) {
                    doHttpRequest(RequestManage.newGenShareActionReq(getContext(), spaceStationBean.getId(), "space", "tm")
                            .setAction(action));
                } else {
                    mPresenter.getSpaceInfo(mBook.getId());
                    ToastUtil.refreshToast("数据加载失败,请稍后再试");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                // Skips forward 15 seconds, capped at the duration: at position 50000 of 60000, it
                // seeks to 60000.
                BookAudioPlayer.get().seekTo(Math.min(BookAudioPlayer.get().getAudioDuration(), BookAudioPlayer.get().getAudioPosition() + 15 * 1000));
                break;
            case R.id.next:
                BookAudioPlayer.get().playNext();
                break;
            case R.id.play:
                BookAudioPlayer.get().playPause();
                PlayerWindows.sNEED_HIDE = false;
                break;
            case R.id.last:
                BookAudioPlayer.get().playPrevious();
                break;
            case R.id.last_step:
                // Skips back 15 seconds, floored at 0.
                BookAudioPlayer.get().seekTo(Math.max(0, BookAudioPlayer.get().getAudioPosition() - 15 * 1000));
                break;
            case R.id.push_shelf_tv:  // 推入书架
                loadData(ACTION_PUSH_SHELF);
                break;
            case R.id.shutdown_cn: //定时关闭
                TimerShutdownDialog dialog = new TimerShutdownDialog(getContext());
                // The timer and speed views are rebound on dialog dismiss, because the dialogs
                // change the player's settings directly.
                dialog.setOnDismissListener(dialog1 -> bindTimerShutdownView());
                dialog.show();
                break;
            case R.id.speed_cn: //倍速
                SpeedSettingsDialog settingsDialog = new SpeedSettingsDialog(getContext());
                settingsDialog.setOnDismissListener(dialog12 -> bindSpeedView());
                settingsDialog.show();
                break;
            case R.id.view_txt_cn: //查看文本
                ChapterInfoBean.Audio playData = (ChapterInfoBean.Audio) BookAudioPlayer.get().getPlayData();
                // Opens the text reader at the chapter that is playing; nothing happens if no
                // chapter is playing.
                if (playData == null || mBook == null) return;
                ReadActivity.startActivity(getContext(), mBook, playData.getId());
                break;
            case R.id.play_list_cn:
                BookAudioChapterListActivity.toNative(getContext());
                break;
            case R.id.reload_recommend_tv: //刷新推荐
                mPresenter.loadRecommend(mBook.getId(), mPage);
                break;
            case R.id.voice_cn:// 声音设置
                String voiceKey = getVoiceKey();
                // Voice types are read from the player cache. If they are missing, they are
                // fetched with the show flag set, so onGetVoiceTypeSuccess opens the picker once
                // they arrive.
                ArrayList<VoiceTypeBean> data = (ArrayList<VoiceTypeBean>) BookAudioPlayer.get().get(voiceKey);
                if (Utils.isEmpty(data)) {
                    mPresenter.getVoiceType(mBook.getId(), true);
                    return;
                }
                showSelectVoiceDialog(data);
                break;
            case R.id.share_iv: //分享
                loadData(ACTION_GET_SHARE_INFO);
                break;
            case R.id.space_ll: // 同空间进入
                SpaceStationBean spaceStationBean = (SpaceStationBean) BookAudioPlayer.get().get(getSpaceInfoKey(mBook.getId()));
                if (spaceStationBean != null) {
                    // Flags are set on the cached space bean itself before jumping, so they
                    // persist in the cache.
                    spaceStationBean.setSupportBook(true);
                    spaceStationBean.setTmBook(mBook);
                    BookSpaceStationDecision.attemptJumpBookPage(getContext(), spaceStationBean);
                }
                break;
        }
    }

    /**
     * Opens the platform picker; for the chosen platforms it logs a space-share event with the
     * space id, then shares the action that ShareBean builds for them.
     */
    private void share(String id, ShareBean shareBean) {
        ShareUtils.openSharePlat(getContext(), ShareMenuBean.genShareMenu(), null, platforms ->
                {
                    LogsHelp.dispatchLog(getContext(), LogBuild.doSpaceShare(id, platforms));
                    ShareUtils.share(getActivity(), platforms, shareBean.toShareAction(getActivity(), platforms), new OnShareRespAdapter(getString(R.string.word_share)));
                }
        );
    }

    /**
     * Cache key for this book's voice-type list in the player store, read by the voice button,
     * onSetVoiceSuccess and onGetVoiceTypeSuccess.
     */
    private String getVoiceKey() {
        return mBook.getId() + "voiceTypeKey";
    }

    /**
     * Cache key for a book's space info in the player store, shared by space binding, sharing and
     * the space jump.
     */
    private String getSpaceInfoKey(String bookId) {
        return bookId + "inSpaceKey";
    }

    /**
     * Choosing the voice that is already marked user-set only closes the sheet; any other choice
     * goes to the presenter, and onSetVoiceSuccess follows on success.
     */
    private void showSelectVoiceDialog(ArrayList<VoiceTypeBean> data) {
        BottomSelectDialogV3 builder = new BottomSelectDialogV3(getContext(), data, VoiceTypeSelectHolder.class, BottomSelectDialogV3.Config
                .get().setTitle("声音设置")
                .setShowCancel(false)
                .setShowDrag(true)
                .setItemsTopBottom(1, 1)
                .setTitleMargin(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext(), 8))
        );
        builder.setOnItemClick(new BottomSelectDialogV3.OnItemClick<VoiceTypeBean>() {

            @Override
            public void onItemClick(VoiceTypeBean childData, BottomSheetDialog dialog) {
                if (!childData.isUserSet()) {
                    mPresenter.setVoiceType(mBook.getId(), childData);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Type -1 means no timer, 0 means close after the chapter ends, and 1 means a countdown. A
     * duration under one minute counts as unset: 30000 ms gives 0 minutes, so -1. The countdown
     * starts from the seconds left until getExecuteData, and is cancelled and hidden whenever the
     * type is not 1.
     */
    private void bindTimerShutdownView() {
        TimerShutdownBean timerShutdown = BookAudioPlayer.get().getTimeShutdownInfo();
        int type = -1;// 0:播放完整章后关闭 1:定时关闭 -1:未设置
        if (timerShutdown == null) {
            type = -1;
        } else if (timerShutdown.isWhenCompleted()) {
            type = 0;
        } else {
            long duration = (int) (timerShutdown.getDuration() / 1000 / 60);
            if (duration == 0) {
                type = -1;
            } else {
                mShutdownTimerTv.setVisibility(View.VISIBLE);
                mShutdownTimerTv.beginTimer((timerShutdown.getExecuteData() - System.currentTimeMillis()) / 1000);
                type = 1;
            }
        }
        if (type != -1) {
            if (type == 0) {
                mWhenCloseTv.setVisibility(View.VISIBLE);
                mShutdownTimerTv.setVisibility(View.GONE);
            } else if (type == 1) {
                mWhenCloseTv.setVisibility(View.GONE);
            }
        } else {
            mWhenCloseTv.setVisibility(View.GONE);
        }

        if (type != 1) {
            mShutdownTimerTv.setVisibility(View.GONE);
            mShutdownTimerTv.cancel();
        }
        // The shutdown button is shown selected for either timer mode.
        mShutdownCn.setSelected(type != -1);
    }

    /**
     * Exact float matches pick the icon; any other speed shows the 1.0x icon.
     */
    private void bindSpeedView() {
        float playerSpeed = BookAudioPlayer.get().getPlayerSpeed();
        int iconId;
        if (playerSpeed == 0.5f) {
            iconId = R.drawable.ic_bplayer_speed_0d5;
        } else if (playerSpeed == 2.0f) {
            iconId = R.drawable.ic_bplayer_speed_2d0;
        } else if (playerSpeed == 1.5f) {
            iconId = R.drawable.ic_bplayer_speed_1d5;
        } else {
            iconId = R.drawable.ic_bplayer_speed_1d0;
        }
        mSpeedCn.setImageResource(iconId);
    }

    @Override
    public void onLoadGoodInfoCallBack(ChapterPayBean data) {
        mChapterPayDialog = new ChapterPayDialog(getContext(), data);
        mChapterPayDialog.setIBuyEvent(this);
        mChapterPayDialog.show();
    }

    @Override
    public void onBuyGoodSuccess(RespData data) {
        ToastUtil.refreshToast(R.string.book_buy_success);
        if (mChapterPayDialog != null && mChapterPayDialog.isShowing()) {
            mChapterPayDialog.dismiss();
        }
        showDialog();
        mBook.setUpdate(true);
        mBook.setIsUpdate(true);
        mBookAudioLoaderPresenter.loadAudioBook(mBook, true, true, ACTION_REFRESH_CUR_BOOK);
    }

    @Override
    public void onBugGood(ChapterPayDialog payDialog, ChapterPayBean.PayItem data, int tin) {
        if (tin < data.getTin()) {
            DialogFactory.createConfirmDialog(getContext(), getString(R.string.word_tips), getString(R.string.book_tin_not_enough), new DialogFactory.OnConfirmEvent() {
                @Override
                public void confirm(BaseStyleDialog dialog) {
                    dialog.dismiss();
                    payDialog.dismiss();
                    RechargeActivity.toNative(BookPlayerActivity.this.getContext(), RECHARGE_FOR_BUY);
                }

                @Override
                public void cancel(BaseStyleDialog dialog) {
                    dialog.dismiss();
                }
            })
                    .setCheckMode()
                    .show();
        } else {
            mPresenter.doBugGood(data.getIds());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goods info is reloaded for the playing chapter, so the pay dialog reopens with the new
        // balance; this relies on the player having a current item.
        if (requestCode == RECHARGE_FOR_BUY && resultCode == RESULT_OK) {
            mPresenter.loadGoodInfo(mBook.getId(), BookAudioPlayer.get().getPlayData().getId());
        }
    }

    @Override
    public void onLoadRecommendCompleted(List<CollBookBean> datas) {
        mRecommendAudioBookAdapter.reSetAndNotifyDatas(datas);
        mPage++;
    }

    @Override
    public void onSetVoiceSuccess(VoiceTypeBean data) {
        bindVoiceInfo(data);
        ArrayList<VoiceTypeBean> voiceTypeBeans = (ArrayList<VoiceTypeBean>) BookAudioPlayer.get().get(getVoiceKey());
        if (!Utils.isEmpty(voiceTypeBeans)) {
            for (VoiceTypeBean bean : voiceTypeBeans) {
                bean.setUserSet(bean.getValue().equals(data.getValue()));
            }
        }
        BookAudioPlayer.get().put(getVoiceKey(), voiceTypeBeans);
        // 重新加载当前章节音频
        ChapterInfoBean.Audio playData = (ChapterInfoBean.Audio) BookAudioPlayer.get().getPlayData();
        if (playData != null) {
            mBookAudioLoaderPresenter.loadChapterAudio(mBook.getId(), playData.getId());
        }
    }

    @Override
    public void onGetVoiceTypeSuccess(List<VoiceTypeBean> data, boolean needShowSelectDialog) {
        ArrayList<VoiceTypeBean> voiceTypeBeans = new ArrayList<>(data);
        BookAudioPlayer.get().put(getVoiceKey(), voiceTypeBeans);
        // 显示声音类型
        for (VoiceTypeBean bean : data) {
            if (bean.isUserSet()) {
                bindVoiceInfo(bean);
            }
        }
        // 直接显示选择
        if (needShowSelectDialog) {
            showSelectVoiceDialog(voiceTypeBeans);
        }
    }

    @Override
    public void onGetSpaceInfoSuccess(String bookId, SpaceStationBean spaceStationBean) {
        BookAudioPlayer.get().put(getSpaceInfoKey(bookId), spaceStationBean);
        attemptBindSpaceInfo(bookId, spaceStationBean);
    }

    private void bindVoiceInfo(VoiceTypeBean data) {
        // The male icon is used when the description contains 男; any other text, including null,
        // gets the female icon.
        mVoiceTypeCn.setText(data.getDes());
        if (data.getDes() != null && data.getDes().contains("男")) {
            mVoiceTypeCn.setImageResource(R.drawable.ic_bplayer_male_voice);
        } else {
            mVoiceTypeCn.setImageResource(R.drawable.ic_bplayer_female_voice);
        }
    }


    //-------------------------------------相关回调----------------------------------------

    @Override
    public void onAudioBookLoadCompleted(CollBookBean book, int action) {
        // ACTION_ATTEMPT_PLAY resets the page and position and reruns processData for the new
        // book, which starts playback at its first audio chapter. ACTION_REFRESH_CUR_BOOK rebuilds
        // and replays at mPosition. ACTION_RESET_VIOCE_TYPE_BOOK swaps the list in while keeping
        // the current progress.
        switch (action) {
            case ACTION_ATTEMPT_PLAY:// 需要执行播放的数据
                mPage = 0;
                mPosition = 0;
                mBook = book;
                processData();
                break;
            case ACTION_REFRESH_CUR_BOOK: // 加载当前播放书籍
                mBook = book;
                transPlayList(false, false);
                break;
            case ACTION_RESET_VIOCE_TYPE_BOOK: //只更新数据列表，不播放
                mBook = book;
                transPlayList(true, true);
                break;
        }
    }


    @Override
    public void showError(String msg) {
        ToastUtil.refreshToast(msg);
    }

    @Override
    public void complete() {

    }

    @Override
    public void onLoadAudioSuccess(ChapterInfoBean.Audio data) {
        // The new voice's audio replaces the playing chapter's audio, and the list is rebuilt with
        // the old progress carried over (scaled if the length changed), then played at mPosition.
        // The whole book is then reloaded with ACTION_RESET_VIOCE_TYPE_BOOK, so the other chapters
        // pick up the new voice without restarting playback.
        List<BookChapterBean> bookChapters = mBook.getBookChapters();
        ChapterInfoBean.Audio playData = (ChapterInfoBean.Audio) BookAudioPlayer.get().getPlayData();
        int playIndex = -1;
        // The player's list skips chapters without audio, so the playing chapter is looked up in
        // mBook's chapters by id before the audio for the new voice is stored.
        for (int i = 0; playData != null && !Utils.isEmpty(bookChapters) && i < bookChapters.size(); i++) {
            if (bookChapters.get(i) != null && playData.getId().equals(bookChapters.get(i).getId())) {
                playIndex = i;
                break;
            }
        }
        if (!Utils.isEmpty(bookChapters) && playIndex >= 0) {
            BookChapterBean bookChapterBean = bookChapters.get(playIndex);
            if (bookChapterBean != null) {
                bookChapterBean.setAudio(data);
                transPlayList(true, false);
            }
        }
        mBookAudioLoaderPresenter.loadAudioBook(mBook, false, false, ACTION_RESET_VIOCE_TYPE_BOOK);
    }

    @Override
    public void onPlayListChange(List<IAudio> iAudios) {

    }

    @Override
    public void onItemClick(View view, int position, long id) {
        CollBookBean collBookBean = mRecommendAudioBookAdapter.getItem(position);
        if (collBookBean != null) {
            mBookAudioLoaderPresenter.loadAudioBook(collBookBean, true, true, ACTION_ATTEMPT_PLAY); // 需要尝试播放
        }
    }

    /**
     * While dragging, only the time label and the circle follow the thumb. The player seeks once,
     * on release, to the bar's final progress, and isTrackingTouch stops onPublish from moving the
     * thumb meanwhile.
     */
    class PlayerProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        private boolean isTrackingTouch; // 是否在进行拖动

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                setProgressIndicator(progress, mProgress.getMax());
                mCircleProgressView.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = false;
            BookAudioPlayer.get().seekTo(mProgress.getProgress());
        }
    }

}
