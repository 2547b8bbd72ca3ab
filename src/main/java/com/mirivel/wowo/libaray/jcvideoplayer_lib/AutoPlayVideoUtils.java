/*
 * Auto-plays list videos in a RecyclerView and stops them when their rows leave the window. The
 * attemptAutoPlayVideo overloads scan the visible rows for the first ListVideoPlayer that is fully
 * on screen, and click its start button if it is not already playing. Some overloads run the scan
 * only when scrolling is idle or when the fragment is visible to the user. The attach listener
 * fires a one-shot, delayed callback for the first visible video row. The detach listener destroys
 * the current first-floor player when its row leaves. VideoAutoPlayMgr.canAutoPlay gates both the
 * scan and the attach callback.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.LogUtils;

import java.lang.ref.WeakReference;

public class AutoPlayVideoUtils {
    private final static String TAG = "AutoPlayVideoUtils";

    public static void attemptAutoPlayVideo(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager){
        if(recyclerView == null || linearLayoutManager == null || !VideoAutoPlayMgr.get().canAutoPlay()){
            return;
        }

        LogUtils.v(TAG,"attemptAutoPlayVideo goto");

        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // The loop runs once per visible position; for first 3 and last 5 it runs three times.
        // Child i is paired with position firstVisibleItem+i, which is used only in the log tag.
        for(int i = 0 ; i < (lastVisibleItem-firstVisibleItem+1) ; ++i){
            View childView = recyclerView.getChildAt(i);
            String subTag = (firstVisibleItem+i)+"  ";
            if(childView != null && childView.findViewById(R.id.video_play) instanceof ListVideoPlayer) {
                ListVideoPlayer jcVideoPlayer = childView.findViewById(R.id.video_play);
                // The player's parent view must be VISIBLE; otherwise the row is skipped and only
                // logged.
                boolean videoIsVisiable = ((View)jcVideoPlayer.getParent()).getVisibility() == View.VISIBLE;
                if (videoIsVisiable) {
                    Rect rect = new Rect();
                    // getLocalVisibleRect fills rect with the part of the player that is visible,
                    // in the player's own coordinates.
                    jcVideoPlayer.getLocalVisibleRect(rect);
                    int height = jcVideoPlayer.getHeight();
                    LogUtils.v(TAG,subTag+" top:%s bottom:%s videoHeight:%s",rect.top,rect.bottom,height);
                    // Fully visible means the visible span equals the player height. For height
                    // 300, top 0 and bottom 300 passes, but top 0 and bottom 200 is clipped and
                    // fails. The four states below are the not-playing states in which a click
                    // starts playback.
                    if ((rect.top == 0 && rect.bottom == height)||
                            (rect.top >0 && (rect.bottom - rect.top) == height)) {// 完全可见
                        // 0:普通 7:错误 6:播放完成 5:暂停
                        if (jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL
                                || jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR
                                || jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_AUTO_COMPLETE
                                || jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                            //没在播放
                            jcVideoPlayer.startButton.performClick();
                            LogUtils.v(TAG,"attemptAutoPlayVideo-->start performClick");
                        }else {
                            LogUtils.v(TAG,subTag+
                                    "attemptAutoPlayVideo call failed 已正在播放:"+jcVideoPlayer.currentState);
                        }
                        // Only the first fully visible player is handled per call, whether it was
                        // started or was already playing, so later rows are never examined.
                        return;
                    } else {
                        LogUtils.v(TAG,subTag+
                                "attemptAutoPlayVideo call failed : 不在可见区域内");
                    }
                }else {
                    LogUtils.v(TAG,subTag+
                            "attemptAutoPlayVideo call failed : 不包含");
                }
            }
        }
    }

    /**
     * Meant for a scroll-state callback: settling or dragging states are ignored, and the scan
     * runs only once the list is idle.
     */
    public static void attemptAutoPlayVideo(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int newState){
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            attemptAutoPlayVideo(recyclerView,linearLayoutManager);
        }
    }

    public static void attemptAutoPlayVideo(Fragment fragment,RecyclerView recyclerView, LinearLayoutManager linearLayoutManager){
        // fragment must be non-null because it is dereferenced directly; the scan is skipped while
        // the user-visible hint is false.
        if(recyclerView != null && fragment.getUserVisibleHint()){ // 用户可见才播放
            attemptAutoPlayVideo(recyclerView,linearLayoutManager);
        }
    }

    public static void attemptAutoPlayVideo(Fragment fragment,RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int newState){
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            attemptAutoPlayVideo(fragment,recyclerView,linearLayoutManager);
        }
    }

    /**
     * Passes firstLoadHandle false, so the first visible video row triggers the caller's callback
     * through handler; a null adapter makes that callback a no-op.
     */
    public static ViewDetachedAutoPauseAdapter newAutoPauseVideoDetachedAdapter(final Handler handler, final OnFirstVideoAttach adapter) {
        return new ViewDetachedAutoPauseAdapter(false,handler) {
            @Override
            public void onFirstVideoAttachedToWindow(View pr) {
                if(adapter != null){
                    adapter.onFirstVideoAttachedToWindow(pr);
                }
            }
        };
    }

    /**
     * Passes firstLoadHandle true with no handler, so attach handling is skipped from the start
     * and only the detach auto-pause is active.
     */
    public static ViewDetachedAutoPauseAdapter newAutoPauseVideoDetachedAdapter() {
        return new ViewDetachedAutoPauseAdapter(true,null) {
            @Override
            public void onFirstVideoAttachedToWindow(View pr) {
            }
        };
    }

    public abstract static class ViewDetachedAutoPauseAdapter implements RecyclerView.OnChildAttachStateChangeListener{
        /**
         * One-shot flag: once true, every later attach event returns early.
         */
        private boolean firstLoadHandle;
        /**
         * Held weakly, so the listener does not keep the handler alive; it stays null when no
         * handler was given.
         */
        private WeakReference<Handler> mHandler;
        
        public ViewDetachedAutoPauseAdapter(boolean firstLoadHandle,Handler handler) {
            this.firstLoadHandle = firstLoadHandle;
            if(handler != null) mHandler = new WeakReference<Handler>(handler);
        }
        public abstract void onFirstVideoAttachedToWindow(View pr);

        @Override
        public void onChildViewAttachedToWindow(View pr) {
            if( pr == null ) {
                return;
            }
            // When auto-play is disallowed, attach events neither fire the callback nor consume
            // the flag.
            if(VideoAutoPlayMgr.get().canAutoPlay() ) {
                if(firstLoadHandle) {
                    return;
                }
                // A row counts as a video row only if its video_ll view is a CardView and is
                // VISIBLE.
                View pr1 = pr.findViewById(R.id.video_ll);
                if (pr1 instanceof CardView) {
                    if(pr1.getVisibility() == View.VISIBLE ) {
                        // The flag is set before the handler check, so with no live handler the
                        // callback is dropped for good rather than retried on the next row.
                        firstLoadHandle = true;
                        // 首次出现可见视频时延迟回调
                        if(mHandler != null && mHandler.get() != null) mHandler.get().postDelayed(() -> {
                            onFirstVideoAttachedToWindow(pr);
                        }, 800);
                    }
                }
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Rows that are not ViewGroups cannot hold the player, and nothing happens when no
            // first-floor player exists.
            if(JCVideoPlayerManager.getFirstFloor() == null || !(view instanceof ViewGroup)){
                return;
            }
            JCVideoPlayer jcVideoPlayer = JCVideoPlayerManager.getFirstFloor();
            if(jcVideoPlayer == null) return;
            // Compared by identity, so only the row holding the current first-floor player stops
            // it, and only while it is playing or preparing. Its UI is then reset to the normal
            // state.
            if(view.findViewById(R.id.video_play) == jcVideoPlayer && jcVideoPlayer.isPlayingOrPreparing()){
                jcVideoPlayer.destroy();
                jcVideoPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_NORMAL);

            }
        }
    }

    /**
     * Receives the first visible video row once it is attached, after the delay set by the detach
     * adapter.
     */
    public interface OnFirstVideoAttach{
        void onFirstVideoAttachedToWindow(View pr);
    }
}
