/*
 * A horizontally scrolling tab strip that builds one text tab per title, keeps the tabs in step
 * with a ViewPager, and morphs them between a normal and a selected appearance read from XML
 * attributes. bindViewPager copies the titles, attaches a page listener and calls
 * notifyDataSetChanged, which rebuilds the tabs and styles them through setSelectedTabView. While
 * the pager scrolls, the current tab is blended from selected toward normal and the next tab from
 * normal toward selected, and every other tab is reset to normal. The mode decides whether a tab's
 * width comes from its text length or from a fixed tab width.
 */
package com.mirivel.wowo.ui;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mirivel.wowo.R;

import java.util.ArrayList;
import java.util.List;

public class BigBoldTabLayout extends HorizontalScrollView {

    /**
     * In MODE_EXACTLY, setTabWidth applies the appearance's tabWidth. In MODE_WRAP_CONTENT,
     * setTextSize sizes each tab from its text instead. setMode only affects size calls made after
     * it.
     */
    public static final int MODE_EXACTLY = 2;
    public static final int MODE_WRAP_CONTENT = 1;

    private static final String TAG = "TabLayout";

    /**
     * Shared evaluators, reused on every scroll callback to blend padding and colour.
     */
    private IntEvaluator intEvaluator=new IntEvaluator();
    private ArgbEvaluator argbEvaluator=new ArgbEvaluator();
    /**
     * Registered by bindViewPager. It restyles tabs on every scroll frame and scrolls the strip to
     * either end when the first or last page is selected.
     */
    private class TabPagerChanger extends ViewPager.SimpleOnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen, and positionOffset runs from 0
            // toward 1 as position+1 slides in. The casts assume every child of the container is a
            // TabView.
            TabView selected = (TabView) mTabContainer.getChildAt(position);
            TabView next=null;
            // The last tab has no right neighbour, so next stays null there.
            if ((position+1) < mTabContainer.getChildCount()){
                next = (TabView) mTabContainer.getChildAt(position+1);
            }
            if (selected!=null) {
                // Worked example: with a selected size of 40px, a normal size of 28px and an
                // offset of 0.25, this tab gets 40 - 12*0.25 = 37px and the next tab gets 28 + 3 =
                // 31px. The two sizes always sum to 68px.
                selected.setTextSize(TypedValue.COMPLEX_UNIT_PX,mSelectAppearance.textSize-(mSelectAppearance.textSize-mNormalAppearance.textSize)*positionOffset);
                selected.setTabWidth((int) (mSelectAppearance.tabWidth- (mSelectAppearance.tabWidth-mNormalAppearance.tabWidth)*positionOffset));
                // The colour is blended with ArgbEvaluator from the selected colour to the normal
                // one. An offset of 0 short-circuits to the exact selected colour.
                selected.setTextColor(positionOffset==0?mSelectAppearance.textColor:positionOffset>1?mNormalAppearance.textColor: (int)argbEvaluator.evaluate(positionOffset,mSelectAppearance.textColor,mNormalAppearance.textColor));
                selected.setPadding(0,0,0,positionOffset==0?mSelectAppearance.paddingBottom:positionOffset>1?mNormalAppearance.paddingBottom: intEvaluator.evaluate(positionOffset,mSelectAppearance.paddingBottom,mNormalAppearance.paddingBottom));
                // This tab loses bold once it is more than 70% of the way to the next page. The
                // next tab gains bold past 30%, but only when the selected appearance is bold, so
                // between 0.3 and 0.7 both tabs can be bold.
                if (positionOffset>0.7){
                    selected.setTypeface(Typeface.DEFAULT);
                }else{
                    selected.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
            if (next!=null){
                next.setTextSize(TypedValue.COMPLEX_UNIT_PX,mNormalAppearance.textSize+(mSelectAppearance.textSize-mNormalAppearance.textSize)*positionOffset);
                next.setTabWidth((int) (mNormalAppearance.tabWidth+(mSelectAppearance.tabWidth-mNormalAppearance.tabWidth)*positionOffset));
                next.setTextColor(positionOffset==0?mNormalAppearance.textColor:positionOffset>1?mSelectAppearance.textColor:(int)argbEvaluator.evaluate(positionOffset,mNormalAppearance.textColor,mSelectAppearance.textColor));
                next.setPadding(0,0,0,positionOffset==0?mNormalAppearance.paddingBottom:positionOffset>1?mSelectAppearance.paddingBottom: intEvaluator.evaluate(positionOffset,mNormalAppearance.paddingBottom,mSelectAppearance.paddingBottom));
                // When the selected appearance is not bold, the next tab keeps whatever typeface
                // the reset loop or setSelectedTabView last gave it.
                if (mSelectAppearance.bold) {
                    if (Math.abs(positionOffset) > 0.3) {
                        next.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        next.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
            // Every tab outside the current pair is forced back to the normal look, so a fling
            // that skips pages leaves no half-styled tab behind.
            for (int i = 0; i < mTabContainer.getChildCount(); i++) {
                View child = mTabContainer.getChildAt(i);
                if (child== selected || child==next){
                    continue;
                }
                TabView textView = (TabView) child;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mNormalAppearance.textSize);
                textView.setTabWidth(mNormalAppearance.tabWidth);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(mNormalAppearance.textColor);
                textView.setPadding(0,0,0,mNormalAppearance.paddingBottom);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the index is stored here; the visual styling comes from onPageScrolled.
            mCurrentTabPosition=position;
            // Scrolls the strip fully to the start on the first page and fully to the end on the
            // last page. Middle pages leave the scroll position alone.
            if (position==0){
                fullScroll(View.FOCUS_LEFT);
            }else if (position+1 == mDataList.size()){
                fullScroll(View.FOCUS_RIGHT);
            }
        }
    }

    private int mCurrentTabPosition;
    /**
     * Title count captured in bindViewPager; notifyDataSetChanged and setSelectedTabView loop up
     * to it rather than reading the list size.
     */
    private int mTabCount;
    /**
     * The only child of this scroll view; it holds the tab views and is added at index 0 in the
     * constructor.
     */
    private LinearLayout mTabContainer;
    private ViewPager mViewPager;
    private List<String> mDataList;

    public BigBoldTabLayout(Context context) {
        this(context, null);
    }

    public BigBoldTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private TabViewAppearance mNormalAppearance; //默认状态下的tab view 布局信息
    private TabViewAppearance mSelectAppearance; //选中状态下的tab view 布局信息
    private int mMode = MODE_WRAP_CONTENT;
    public BigBoldTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to at least the visible width when the tabs together are
        // narrower than the strip.
        setFillViewport(true);
        // getDimension returns pixels, and when an attribute is absent the literal defaults are
        // used as raw pixels. Every result is truncated to int.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BigBoldTabLayout, 0, 0);
        mNormalAppearance=new TabViewAppearance();
        mNormalAppearance.textSize= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_normalTextSize, 10);
        mNormalAppearance.textColor=typedArray.getColor(R.styleable.BigBoldTabLayout_bbt_normalTextColor,Color.GRAY);
        mNormalAppearance.bold=typedArray.getBoolean(R.styleable.BigBoldTabLayout_bbt_normalTextBold,false);
        mNormalAppearance.paddingLeftRight= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_normalPaddingLeftRight,10);
        mNormalAppearance.paddingBottom= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_normalPaddingBottom,6);
        mNormalAppearance.tabWidth= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_normalTabWidth,6);


        mSelectAppearance=new TabViewAppearance();
        mSelectAppearance.textSize= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_selectTextSize, 10);
        mSelectAppearance.textColor=typedArray.getColor(R.styleable.BigBoldTabLayout_bbt_selectTextColor,Color.GRAY);
        mSelectAppearance.bold=typedArray.getBoolean(R.styleable.BigBoldTabLayout_bbt_selectTextBold,false);
        mSelectAppearance.paddingLeftRight= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_selectPaddingLeftRight,10);
        mSelectAppearance.paddingBottom= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_selectPaddingBottom,10);
        mSelectAppearance.tabWidth= (int) typedArray.getDimension(R.styleable.BigBoldTabLayout_bbt_selectTabWidth,10);

        // Recycled only after both appearances have been read.
        typedArray.recycle();
        setHorizontalScrollBarEnabled(false);
        mTabContainer=new LinearLayout(context);
        // The MATCH_PARENT height lets each tab fill the strip, so bottom gravity and bottom
        // padding decide where the text sits.
        addView(mTabContainer,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDataList=new ArrayList<>();
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * The titles are copied into mDataList, so later edits to the caller's list are not seen until
     * this is called again. The tab count and starting selection are taken from this call.
     */
    public void bindViewPager(ViewPager viewPager, List<String> list){
        if (mDataList.size()!=0){
            mDataList.clear();
        }
        mDataList.addAll(list);
        mViewPager=viewPager;
        if (viewPager==null){
            throw new IllegalArgumentException("viewpager not is null");
        }
        viewPager.addOnPageChangeListener(new TabPagerChanger());

        mTabCount=mDataList.size();
        // Starting from the pager's current item means a pager already on page 2 shows tab 2 as
        // selected right away.
        mCurrentTabPosition=viewPager.getCurrentItem();

        notifyDataSetChanged();
    }

    /**
     * Removes every tab and rebuilds one per title up to mTabCount. Each tab selects its own page
     * in the pager when clicked.
     */
    public  void  notifyDataSetChanged(){
        mTabContainer.removeAllViews();
        for (int i=0;i<mTabCount;i++){
            TabView textView = createTextView();
            textView.setText(mDataList.get(i));
            // Final copy of the loop index, captured by the click listener.
            final int currentPosition=i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(currentPosition);
                }
            });
            mTabContainer.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // createTextView sized each tab while its text was still empty. This call resizes every
        // tab now that its title is set, which matters in wrap mode.
        setSelectedTabView(mCurrentTabPosition);

    }

    /**
     * Applies the full selected or normal look to each tab with no blending. It is used after a
     * rebuild, when no scroll offset is available.
     */
    protected void setSelectedTabView(int index){
        mCurrentTabPosition=index;
        for (int i=0;i<mTabCount;i++){
            View tab = mTabContainer.getChildAt(i);
            if (tab instanceof TabView) {
                TabView textView = (TabView) tab;
                boolean selected = mCurrentTabPosition == i;
                textView.setSelected(selected);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(selected?mSelectAppearance:mNormalAppearance).textSize);
                textView.setTabWidth((selected?mSelectAppearance:mNormalAppearance).tabWidth);
                // Here the typeface depends only on selection, not on either bold attribute.
                textView.setTypeface(selected?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
                textView.setTextColor((selected?mSelectAppearance:mNormalAppearance).textColor);
                if (mCurrentTabPosition==i){
                    textView.setPadding(0,0,0,mSelectAppearance.paddingBottom);
                }else{
                    textView.setPadding(0,0,0,mNormalAppearance.paddingBottom);
                }
            }
        }
    }


    /**
     * Tabs start with the normal size and width. Text is aligned bottom-left with font padding
     * off, so the bottom padding alone sets the gap under the text.
     */
    private TabView createTextView() {
        TabView textView =new TabView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mNormalAppearance.textSize);
        textView.setTabWidth(mNormalAppearance.tabWidth);

        textView.setSingleLine();
        textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    private class TabView extends AppCompatTextView {

        public TabView(Context context) {
            super(context);
        }

        /**
         * Ignored in wrap mode, where setTextSize sets the width instead.
         */
        public void setTabWidth(int tabWidth) {
            if (mMode==MODE_EXACTLY) {
                setWidth(tabWidth);
            }
        }

        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            super.setPadding(left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

        @Override
        public void setTextSize(int unit, float size) {
            // Estimates the width as character units times text size plus the normal side padding.
            // Example: two wide characters and two ASCII letters count 1+1+0.5+0.5 = 3, so at 20px
            // with 10px padding the width is ceil(60)+10 = 70px.
            if (mMode==MODE_WRAP_CONTENT) {
                int width = (int)Math.ceil(getTextCharactersLength() * size)+ mNormalAppearance.paddingLeftRight;
                setWidth(width);
            }
            super.setTextSize(unit, size);
        }

        private float getTextCharactersLength() {
            String text = getText().toString();
            if (TextUtils.isEmpty(text))return 0.0f;
            float textLength=0.0f;
            for (char itr : text.toCharArray()) {
                // A character whose encoded form takes two or more bytes counts as a full unit,
                // others as half. getBytes uses the default charset, which is UTF-8 on Android, so
                // CJK characters count 1 and ASCII letters count 0.5.
                if ((itr + "").getBytes().length >= 2)textLength++;
                else textLength+=0.5;
            }
            return textLength;
        }
    }

    /**
     * Holds one look for a tab. Sizes and paddings are in pixels and textColor is an ARGB int.
     */
    private class TabViewAppearance{
        private int textSize;
        private int textColor;
        private int paddingBottom;
        private boolean bold;
        private int paddingLeftRight;
        private int tabWidth;
    }
}
