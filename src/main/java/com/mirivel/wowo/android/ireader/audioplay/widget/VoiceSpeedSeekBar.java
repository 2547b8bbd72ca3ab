/*
 * Wraps a MarkProgressView and a floating TextView label into a speed picker where each mark step
 * adds 0.5x, starting at 0.5x. It intercepts every touch and maps drags and taps onto mark
 * positions. The mark view then calls onProgress, which moves the label to the current mark,
 * updates its text and may notify an OnSeekEvent listener. Layout and label movement share padding
 * and progressOff, so the label is placed again both on each layout pass and on each progress
 * change.
 */
package com.mirivel.wowo.android.ireader.audioplay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.LogUtils;

public class VoiceSpeedSeekBar extends FrameLayout implements MarkProgressView.OnProgressChange {
    private static final String TAG = "VoiceSpeedSeekBar";
    private MarkProgressView mMarkProgressView;
    private TextView mIndicatorTv;
    private final Rect mIndicatorRect=new Rect();
    private OnSeekEvent mOnSeekEvent;
    /**
     * Set once a drag has changed the mark or moved past touch slop; it stops ACTION_UP from also
     * treating the gesture as a tap.
     */
    private boolean handler=false;//是否在外部拦截
    /**
     * Left edge of the current mark rect relative to the mark view's padding; added to padding to
     * place the label.
     */
    private float progressOff=0;
    private int padding;//蓝色区域比背景小的padding
    private final float touchSlop;
    private int downX,downY;


    public VoiceSpeedSeekBar(Context context) {
        this(context,null);
    }

    public VoiceSpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.seek_bar_voice_speed,this,true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mMarkProgressView=findViewById(R.id.mark_progress);
        mIndicatorTv=findViewById(R.id.indicator_tv);
        ViewCompat.setElevation(mIndicatorTv, DisplayUtil.dip2px(getContext(),2));
        padding=DisplayUtil.dip2px(getContext(),2);
        mMarkProgressView.setProgressChangeEvent(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int t, int right, int bottom) {
        int l=padding;
        int h=mMarkProgressView.getMeasuredHeight();
        // Vertically centred, then raised by padding; the label gets the same shift so both stay
        // aligned.
        int top=(getMeasuredHeight()-h)/2-padding;
        int width=getMeasuredWidth()-padding;
        mMarkProgressView.layout(l,top,width, top + h);
        layoutIndicator();
    }
    private void layoutIndicator(){
        // The mark view starts at x=padding, so the label's left edge follows the current mark at
        // padding+progressOff.
        int l= (int) (padding+progressOff);
        int top=(getMeasuredHeight()-mIndicatorTv.getMeasuredHeight())/2-padding;
        mIndicatorTv.layout(l, top,l+mIndicatorTv.getMeasuredWidth(), top + mIndicatorTv.getMeasuredHeight());
        mIndicatorRect.set(l, top,l+mIndicatorTv.getMeasuredWidth(), top + mIndicatorTv.getMeasuredHeight());
    }

    public void setProgress(int progress){
        mMarkProgressView.setProgress(progress);
    }
    public void setSpeed(float speed){
        // Truncating cast: 1.5 gives progress 2, while 1.25 gives 1.5, truncated to 1, so getSpeed
        // then reports 1.0.
        setProgress((int) ((speed-0.5f)/0.5f));
    }
    public int getProgress(){
        return mMarkProgressView.getProgress();
    }
    public float getSpeed(){
        return 0.5f+0.5f*getProgress();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from the down event onward sends every event to this view's onTouchEvent,
        // so the children receive no touch events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.v(TAG,"onTouchEvent");
        int action=event.getAction();
        int x= (int) event.getX();
        int y= (int) event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downX= (int) event.getX();
                downY= (int) event.getY();
                handler=false;
                // Returning true on down is what keeps the following move and up events coming
                // here.
                return true;
            case MotionEvent.ACTION_CANCEL:
                downX=0;
                downY=0;
                handler=false;
                break;
            case MotionEvent.ACTION_UP:
                if(!handler){
                    // Tap path, reached only when no drag step or slop move happened since the
                    // down event.
                    int pos=mMarkProgressView.contains2(x);
                    if(pos!=-1){
                        mMarkProgressView.setProgress(pos);
                    }
                }
                downX=0;
                downY=0;
                break;
            case MotionEvent.ACTION_MOVE:
                int pos=mMarkProgressView.contains(x);
                if(pos!=-1&&pos!=mMarkProgressView.getProgress()) {
                    mMarkProgressView.setProgress(pos);
                    handler=true;
                }
                // Past slop on either axis, ancestors are asked not to intercept, so they do not
                // take over the rest of the gesture.
                if(Math.max(Math.abs(downY-y),Math.abs(downX-x))>touchSlop) {
                    requestDisallowInterceptTouchEvent(true);
                    handler=true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onProgress(boolean b, int progress) {
        RectF rectF=mMarkProgressView.getCurrentRectF();
        if(rectF!=null){
            // Runs only when the mark view reports a current rect; with none, the label and
            // listener stay unchanged.
            progressOff=rectF.left- mMarkProgressView.getPadding();
            layoutIndicator();
            // The text is built from the float, so progress 1 shows 1.0X.
            mIndicatorTv.setText(getSpeed()+"X");
            // The listener is called only when the flag from the mark view is true; otherwise the
            // label still moves.
            if(b && mOnSeekEvent!=null){
                mOnSeekEvent.onProgressSeek(getSpeed());
            }
        }
    }

    public void setOnSeekEvent(OnSeekEvent onSeekEvent) {
        this.mOnSeekEvent = onSeekEvent;
    }

    public interface OnSeekEvent{
        void onProgressSeek(float p);
    }
}
