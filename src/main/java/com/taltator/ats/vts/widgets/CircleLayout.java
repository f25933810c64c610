/*
 * Places visible children evenly around a circle centred in the view. onMeasure lets each child
 * take the size it wants and gives the layout the size its parent allows. onLayout then counts
 * non-GONE children, finds the largest side among them and picks a radius that keeps the biggest
 * child inside the smaller side. INVISIBLE children keep their slot; GONE ones take none.
 */
package com.taltator.ats.vts.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Dashboard's container (R.id.cl_container): lays its visible children evenly on a circle,
 * the first one at the top, going clockwise. Each child keeps its measured size.
 */
public class CircleLayout extends ViewGroup {

    public CircleLayout(Context context) {
        super(context);
    }

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED lets each child choose its own size; the layout's size never limits it.
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // getDefaultSize returns the offered size under EXACTLY and AT_MOST, so the layout fills
        // whatever space its parent gives.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0;
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                count++;
                maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        if (count == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        float centerX = width / 2f;
        float centerY = height / 2f;
        // For a 300 by 400 layout whose largest child side is 60, the radius is (300 - 60) / 2 =
        // 120. It is clamped at 0, so if a child is larger than the smaller side, every child is
        // centred on the same point.
        float radius = Math.max(0, (Math.min(width, height) - maxChild) / 2f);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Subtracting a quarter turn puts index 0 at the top; screen y grows downward, so
            // rising angles run clockwise. With 4 children they land at top, right, bottom and
            // left.
            double angle = 2 * Math.PI * index / count - Math.PI / 2;
            int cx = (int) (centerX + radius * Math.cos(angle));
            int cy = (int) (centerY + radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred on (cx, cy) at its measured size; integer division puts
            // odd-sized children half a pixel off.
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
            index++;
        }
    }
}
