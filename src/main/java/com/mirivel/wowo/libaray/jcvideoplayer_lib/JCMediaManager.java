/*
 * Holds one shared MediaPlayer, reached through get(), and forwards its events to whichever
 * JCVideoPlayer JCVideoPlayerManager.getFirstFloor reports at that moment. prepare discards the
 * old MediaPlayer and builds a new one for each url. The Surface wrapping the texture view's
 * SurfaceTexture is kept across prepares. It is attached in prepare if it already exists,
 * otherwise in onSurfaceTextureAvailable once the view has a surface. Callers must make a player
 * current before calling prepare, because readiness, completion, info and errors are delivered
 * only to the current player. Video size changes are applied to the static textureView, which
 * newTextureView replaces each time.
 */
package com.mirivel.wowo.libaray.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

/**
 * 全局唯一的播放内核（android.media.MediaPlayer）与其画面。播放事件转给当前的播放器
 * （JCVideoPlayerManager.getFirstFloor）。
 */
public class JCMediaManager implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "JCMediaManager";

    /**
     * 当前播放器中显示画面的控件，每次准备播放时重建。
     */
    public static ResizeTextureView textureView;

    /**
     * Created lazily on the first get() and kept for the life of the process.
     */
    private static JCMediaManager sInstance;

    /**
     * Set to null by releaseMediaPlayer, so callers of getMediaPlayer must handle null between a
     * release and the next prepare.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Outlives individual MediaPlayers. It changes only when the texture view reports a new or
     * destroyed SurfaceTexture.
     */
    private Surface mSurface;
    public static JCMediaManager get() {
        if (sInstance == null) {
            sInstance = new JCMediaManager();
        }
        return sInstance;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 释放旧的内核后以 url 重新准备，准备好后由 onPrepared 通知当前播放器。
     */
    void prepare(String url, boolean looping, boolean quiet) {
        // The old player is released before the new one is created, so two decoders never hold the
        // surface at once.
        releaseMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(looping);
            if (quiet) {
                mMediaPlayer.setVolume(0f, 0f);
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setDataSource(url);
            // If the texture view has not yet reported its SurfaceTexture, the surface is attached
            // later in onSurfaceTextureAvailable instead.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // prepareAsync returns at once. Playback begins only when onPrepared reaches the
            // current player, which starts the MediaPlayer itself.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "prepare failed: " + url, e);
            JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
            if (player != null) player.onError();
        }
    }

    void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                // reset comes before release. A failure in either is logged only, and the field is
                // cleared anyway, so isReady turns false.
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                Log.w(TAG, "release", e);
            }
            mMediaPlayer = null;
        }
    }

    boolean isReady() {
        return mMediaPlayer != null;
    }

    ResizeTextureView newTextureView(Context context) {
        // Overwrites the static field, so any earlier view can no longer be reached through it.
        // Callers must detach the old view from its parent first.
        textureView = new ResizeTextureView(context);
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new SurfaceTexture replaces any old Surface, and the new Surface is handed to a player
        // that is already preparing or playing.
        if (mSurface != null) mSurface.release();
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, once the Surface
        // built on it has been released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) player.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) player.onAutoCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "onError what=" + what + " extra=" + extra);
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) player.onError();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion after it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        JCVideoPlayer player = JCVideoPlayerManager.getFirstFloor();
        if (player != null) player.onInfo(what);
        // Info events are only passed along. Returning false leaves them unconsumed.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (textureView != null) {
            // The size goes only to the most recently created texture view.
            textureView.setVideoSize(width, height);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * 按视频宽高比缩放的画面；setEnableReSize(false) 时铺满父容器。
     */
    public static class ResizeTextureView extends TextureView {
        private int mVideoWidth;
        private int mVideoHeight;
        /**
         * When this is off, the video fills the measured space. When it is on, the view keeps the
         * video's aspect ratio.
         */
        private boolean mEnableReSize = true;

        public ResizeTextureView(Context context) {
            super(context);
        }

        public void setEnableReSize(boolean enableReSize) {
            mEnableReSize = enableReSize;
            requestLayout();
        }

        void setVideoSize(int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the video size is known both values are 0, so getDefaultSize falls back to
            // the size the parent's spec offers.
            int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            if (mEnableReSize && mVideoWidth > 0 && mVideoHeight > 0) {
                // The cross-multiplication compares the video's aspect ratio with the space's
                // aspect ratio without floating point, and the view shrinks along one side. For
                // example, a 1920x1080 video in 1080x1920 space gives 1920*1920 > 1080*1080, so
                // height becomes 1080*1080/1920 = 607 and width stays 1080.
                if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                } else {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
