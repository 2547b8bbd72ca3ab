/*
 * A full-screen, drag-to-dismiss screen that lists the chapters in the shared BookAudioPlayer's
 * play list. onCreate builds the adapter over that list, highlights the playing index and
 * registers the activity as a player listener; onDestroy removes the listener. Tapping a row moves
 * the highlight and tells the player to play that index. Player callbacks move the highlight when
 * the current item changes, and swap the adapter data when the play list changes. The scroll to
 * the playing row waits until onResume, through autoSetPosition.
 */
package com.mirivel.wowo.android.ireader.audioplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.ireader.adapter.BookAudioChapterListAdapter;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.ireader.player.BookAudioPlayer;
import com.mirivel.wowo.android.ireader.player.IAudio;
import com.mirivel.wowo.android.ireader.player.IAudioPlayer;
import com.mirivel.wowo.ui.DragDismissLayout;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.base.BaseNetActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.List;

public class BookAudioChapterListActivity extends BaseNetActivity implements LoadMoreAdapter.OnItemClickListen,
        IAudioPlayer.OnPlayerEventListener, View.OnClickListener {
    private RecyclerView mRecyclerView;
    private BookAudioChapterListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    public static void toNative(Context context){
        ActivityUtils.startActivity(context, new Intent(context, BookAudioChapterListActivity.class),
                0L, false, R.anim.activity_enter_y_in, R.anim.activity_enter_y_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        // The grey background starts at alpha 160, the same base that onDragAlphaChange scales.
        setDragDismissMode(DragDismissLayout.SCROLL_BOTTOM).setBackgroundColor(Color.argb(160, 163, 163, 163));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_audio_chapter_list);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new BookAudioChapterListAdapter(getContext(), BookAudioPlayer.get().getPlayList());
        // The playing index is kept here so onResume can scroll the list to it.
        autoSetPosition = BookAudioPlayer.get().getPlayIndex();
        mAdapter.setChapter(autoSetPosition);
        mAdapter.setOnItemClick(this);
        mRecyclerView.setAdapter(mAdapter);
        BookAudioPlayer.get().addOnPlayEventListener(this);
        TextView titleTv = findViewById(R.id.title_tv);
        TextView chapterCountTv = findViewById(R.id.chapter_count_tv);
        CollBookBean book = BookAudioPlayer.get().getBook();
        if(book != null){
            titleTv.setText(book.getTitle());
        } else {
            titleTv.setText("听书");
        }
        chapterCountTv.setText(String.format("共%s章", BookAudioPlayer.get().getPlayList().size()));
        ViewCompat.setElevation(findViewById(R.id.container_rl), DisplayUtil.dip2px(getContext(), 8));
        findViewById(R.id.too_bar).setOnClickListener(this);
        findViewById(R.id.close_ll).setOnClickListener(this);
    }

    /**
     * -1 means no scroll is pending. onResume uses the value once and then resets it, so later
     * resumes do not jump back to this row.
     */
    private int autoSetPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();
        if(autoSetPosition != -1){
            mLinearLayoutManager.scrollToPosition(autoSetPosition);
            autoSetPosition = -1;
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected Object parseJson(int requestCode, String json) {
        return null;
    }

    @Override
    protected boolean canSetWhileMode() {
        return false;
    }

    @Override
    public boolean onDragCanScroll(MotionEvent ev) {
        // Drag-to-dismiss is allowed only when the list cannot scroll up any further. While the
        // list is scrolled down, a downward swipe scrolls the list instead of closing the screen.
        return mRecyclerView!= null && !PtrDefaultHandler.canChildScrollUp(mRecyclerView);
    }

    @Override
    public boolean onDragAlphaChange(DragDismissLayout dismissView, float alpha) {
        // The drag alpha (0 to 1) scales the base of 160; for example, alpha 0.5 gives 80.
        dismissView.setBackgroundColor(Color.argb((int) (alpha * 160), 163, 163, 163));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is a singleton, so the listener must be removed here. Otherwise it keeps
        // calling back into this finished activity.
        BookAudioPlayer.get().removeOnPlayEventListener(this);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // The highlight is updated locally before play, so the row changes without waiting for a
        // player callback.
        mAdapter.setChapter(position);
        BookAudioPlayer.get().play(position);
    }

    @Override
    public void onPlayStateChange(int newState) {

    }

    @Override
    public void onDataChange(IAudio iAudio, int dataType) {
        // Only a non-zero data type moves the highlight to the player's current index; type 0 is
        // ignored.
        if(dataType != 0){
            mAdapter.setChapter(BookAudioPlayer.get().getPlayIndex());
        }
    }

    @Override
    public void onPlayListChange(List<IAudio> list) {
        mAdapter.reSetAndNotifyDatas(list);
    }

    @Override
    public void onPublish(IAudio target, long totalDuration, String data, float progress) {

    }

    @Override
    public void onTimerShutdownRun() {

    }

    @Override
    public void onClick(View v) {
        // Handles both the top bar and the close area. It closes the screen with the exit
        // animations that pair with the enter animations used in toNative.
        finish();
        overridePendingTransition(R.anim.activity_exit_y_in, R.anim.activity_exit_y_out);
    }
}
