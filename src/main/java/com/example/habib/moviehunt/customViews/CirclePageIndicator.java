/*
 * Draws a row of dots for a ViewPager, one per adapter page, filling the current page's dot and
 * outlining the rest in white. setViewPager moves the page-change listener from any previous pager
 * to the new one, and each page selection triggers a redraw. Sizes scale with screen density: a 4
 * dp radius, a 6 dp gap and a 1 dp stroke.
 */
package com.example.habib.moviehunt.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager's adapter, the current page's dot filled. The page count is
 * read when measuring and drawing, so calling setViewPager again after the adapter grew picks up
 * the new count.
 */
public class CirclePageIndicator extends View {

    private final float radius;
    private final float gap;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Only redraws on selection; the size is measured again only when setViewPager calls
     * requestLayout.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 6 * density;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the listener from the old pager keeps it from invalidating this view after a
        // switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // requestLayout is needed because the measured width depends on the new pager's page
        // count.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Two stroke widths are added as margin for the outlined dots at both ends. Example at
        // density 2 with 3 pages: radius 8, gap 12, stroke 2, so 3*16 + 2*12 + 2*2 = 76 px before
        // padding.
        float dotsWidth = count == 0 ? 0 : count * 2 * radius + (count - 1) * gap + 2 * strokePaint.getStrokeWidth();
        int width = (int) Math.ceil(dotsWidth) + getPaddingLeft() + getPaddingRight();
        // At density 2 the height is 2*(8+2) = 20 px plus vertical padding.
        int height = (int) Math.ceil(2 * (radius + strokePaint.getStrokeWidth())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // No pager or no adapter gives zero pages, so nothing is drawn.
        if (count == 0) {
            return;
        }
        // Without the stroke margin used in onMeasure, so the dots themselves are centered.
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // x starts at the first dot's center: half the leftover width plus one radius past the
        // left padding. Example: content width 100 and dotsWidth 72 give 14 + 8 = 22.
        float x = getPaddingLeft() + (contentWidth - dotsWidth) / 2 + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? fillPaint : strokePaint);
            x += 2 * radius + gap;
        }
    }
}
