// Stand-in for the NCalendar fork (com.necer.ncalendar.calendar.NCalendar): a vertical layout with a
// month grid on top (Sunday first) and any child views of the layout below it. A tap on a day
// selects it; toLastPager/toNextPager move a month and select the same day there (or the month's
// last day). Days given to setPoint ("yyyy-MM-dd") get a dot. This plain calendar always shows the
// month (state MONTH); it does not fold to a week.
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.ncalendar.listener.OnCalendarChangedListener;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NCalendar extends LinearLayout {

    public interface OnCalendarChangeListen {
        /** The calendar folded to a week or unfolded to its month. */
        void onStateChange(NCalendar calendar, int state);
    }

    private final MonthView mMonthView;
    private LocalDate mSelected = LocalDate.now();
    private final Set<String> mPoints = new HashSet<>();
    private OnCalendarChangedListener mOnCalendarChangedListener;
    private OnCalendarChangeListen mCalendarChangeListen;

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthView = new MonthView(context);
        addView(mMonthView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mOnCalendarChangedListener = listener;
        if (listener != null) {
            listener.onCalendarChanged(getSelectDateTime(), false);
        }
    }

    /**
     * This stub keeps the listener but never calls onStateChange, because the calendar always
     * stays on its month; the NCalendar library calls it when the calendar switches between the
     * month and week views.
     */
    public void setCalendarChangeListen(OnCalendarChangeListen listen) {
        mCalendarChangeListen = listen;
    }

    public DateTime getSelectDateTime() {
        return mSelected.toDateTimeAtStartOfDay();
    }

    /** Marks these days ("yyyy-MM-dd") with a dot; replaces the earlier marks. */
    public void setPoint(List<String> points) {
        mPoints.clear();
        if (points != null) {
            mPoints.addAll(points);
        }
        mMonthView.invalidate();
    }

    public void toLastPager() {
        select(mSelected.minusMonths(1), false);
    }

    public void toNextPager() {
        select(mSelected.plusMonths(1), false);
    }

    private void select(LocalDate date, boolean byUser) {
        boolean otherMonth = date.getYear() != mSelected.getYear() || date.getMonthOfYear() != mSelected.getMonthOfYear();
        mSelected = date;
        if (otherMonth) {
            mMonthView.requestLayout();
        }
        mMonthView.invalidate();
        if (mOnCalendarChangedListener != null) {
            mOnCalendarChangedListener.onCalendarChanged(getSelectDateTime(), byUser);
        }
    }

    /** The grid of the selected day's month. */
    private class MonthView extends View {
        private final String[] mWeekNames = {"日", "一", "二", "三", "四", "五", "六"};
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mDensity;

        MonthView(Context context) {
            super(context);
            mDensity = context.getResources().getDisplayMetrics().density;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(14 * mDensity);
            mCirclePaint.setColor(0xFFFF8A00);
        }

        private float rowHeight() {
            return 44 * mDensity;
        }

        private float headerHeight() {
            return 32 * mDensity;
        }

        private LocalDate firstOfMonth() {
            return mSelected.withDayOfMonth(1);
        }

        /** Blank cells before day 1 (Sunday first). */
        private int offset() {
            return firstOfMonth().getDayOfWeek() % 7;
        }

        private int rows() {
            int days = firstOfMonth().dayOfMonth().getMaximumValue();
            return (offset() + days + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int h = Math.round(headerHeight() + rows() * rowHeight());
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(h, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cellW = getWidth() / 7f;
            mTextPaint.setColor(0xFF999999);
            float baseline = headerHeight() / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mWeekNames[i], cellW * i + cellW / 2, baseline, mTextPaint);
            }
            LocalDate first = firstOfMonth();
            LocalDate today = LocalDate.now();
            int days = first.dayOfMonth().getMaximumValue();
            int offset = offset();
            for (int d = 1; d <= days; d++) {
                int cell = offset + d - 1;
                float cx = cellW * (cell % 7) + cellW / 2;
                float top = headerHeight() + rowHeight() * (cell / 7);
                float cy = top + rowHeight() / 2;
                LocalDate date = first.withDayOfMonth(d);
                boolean selected = date.equals(mSelected);
                if (selected) {
                    canvas.drawCircle(cx, cy, Math.min(cellW, rowHeight()) * 0.4f, mCirclePaint);
                }
                mTextPaint.setColor(selected ? 0xFFFFFFFF : date.equals(today) ? 0xFFFF8A00 : 0xFF333333);
                canvas.drawText(String.valueOf(d), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
                if (mPoints.contains(date.toString())) {
                    canvas.drawCircle(cx, top + rowHeight() * 0.85f, 2 * mDensity, mCirclePaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float y = event.getY() - headerHeight();
                if (y < 0) {
                    return true;
                }
                int col = (int) (event.getX() / (getWidth() / 7f));
                int row = (int) (y / rowHeight());
                int day = row * 7 + Math.max(0, Math.min(6, col)) - offset() + 1;
                if (day >= 1 && day <= firstOfMonth().dayOfMonth().getMaximumValue()) {
                    performClick();
                    select(firstOfMonth().withDayOfMonth(day), true);
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
