/*
 * A text view whose background is managed by a RadiusViewDelegate built from the same XML
 * attributes. During measure it can make itself square using the larger side. After each layout it
 * either passes half its height to the delegate as the radius or reapplies the delegate's
 * background selector. It also registers itself as its own text watcher.
 */
package com.mirivel.wowo.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.ui.radius.RadiusViewDelegate;

public class BadgeTextView extends AppCompatTextView implements TextWatcher {
    /**
     * Created in the three-argument constructor, which the other constructors chain into, so it is
     * set before any measure or layout callback reads it.
     */
    private RadiusViewDelegate delegate;

    public BadgeTextView(Context context) {
        this(context,null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must exist before the first measure or layout pass, since onMeasure and onLayout
        // dereference it without a null check.
        delegate=new RadiusViewDelegate(this,context,attrs);
        addTextChangedListener(this);
    }

    public RadiusViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When equal width and height is enabled, the view is measured normally and then both
        // specs are forced to the larger measured side, e.g. 40x24 becomes 40x40.
        if (delegate.getWidthHeightEqualEnable()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(),getMeasuredHeight()), View.MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius is recomputed after every layout, so it follows height changes. Example: a
        // height of 30 gives 15, and integer division turns an odd height like 31 into 15 as well.
        if (delegate.getRadiusHalfHeightEnable()){
            delegate.setRadius(getHeight()/2);
        }else{
            delegate.setBgSelector();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = getText().toString();
        if (!TextUtil.isEmpty(text)){
            text.length();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
