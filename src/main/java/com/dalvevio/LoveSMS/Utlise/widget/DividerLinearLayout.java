/*
 * Lays out children like a LinearLayout but draws its own dividers. measureChildWithMargins turns
 * the divider size into a margin before a child and after the last child that is not GONE, and
 * onDraw paints the divider drawable into those reserved gaps. The constructor reads the divider,
 * showDividers, dividerPadding and measureWithLargestChild values from the standard android
 * attributes, and the overridden LinearLayout getters and setters read and write the same fields.
 * shouldDrawDivider decides for each slot whether it gets a divider, skipping GONE children. When
 * measureWithLargestChild is set, onMeasure measures weighted children again at the size of the
 * largest child and recomputes the total length.
 */
package com.dalvevio.LoveSMS.Utlise.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DividerLinearLayout extends LinearLayout {

    /**
     * True from API 11 on. Below that, a ColorDrawable divider takes the clipRect path in the two
     * draw helpers instead of being drawn through its bounds.
     */
    private static final boolean supportsClipping = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * The order of this array fixes the TypedArray indices read in the constructor: 0 divider, 1
     * measureWithLargestChild, 2 showDividers, 3 dividerPadding.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.measureWithLargestChild,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    private Drawable dividerDrawable;
    /**
     * The intrinsic height and width of the divider drawable, or 0 when there is none. These are
     * used both as the margin reserved for each divider and as the thickness that is drawn.
     */
    public int dividerHeight;
    public int dividerWidth;
    /**
     * Selects the clipping draw path on platforms where supportsClipping is false.
     */
    private boolean dividerIsColor;
    private int dividerPadding;
    /**
     * A bit mask built from SHOW_DIVIDER_BEGINNING, SHOW_DIVIDER_MIDDLE and SHOW_DIVIDER_END, with
     * SHOW_DIVIDER_NONE as the default.
     */
    private int showDividers;
    private boolean measureWithLargestChild;

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, ATTRS);
        // Going through setDividerDrawable also sets the divider sizes, dividerIsColor and the
        // willNotDraw flag.
        setDividerDrawable(attributes.getDrawable(0));
        // This writes the field directly, so the setter's requestLayout and invalidate are not
        // triggered during construction.
        showDividers = attributes.getInt(2, SHOW_DIVIDER_NONE);
        dividerPadding = attributes.getDimensionPixelSize(3, 0);
        measureWithLargestChild = attributes.getBoolean(1, false);
        attributes.recycle();
    }

    @Override
    public void setShowDividers(int showDividers) {
        // Layout and redraw are requested only when the mask actually changes, because both the
        // reserved margins and the drawn dividers depend on it.
        if (showDividers != this.showDividers) {
            requestLayout();
            invalidate();
        }
        this.showDividers = showDividers;
    }

    @Override
    public int getShowDividers() {
        return showDividers;
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Passing the same instance again does nothing; a new drawable updates the sizes and
        // triggers a new layout.
        if (divider != this.dividerDrawable) {
            this.dividerDrawable = divider;
            dividerIsColor = divider instanceof ColorDrawable;
            if (divider != null) {
                dividerWidth = divider.getIntrinsicWidth();
                dividerHeight = divider.getIntrinsicHeight();
            } else {
                dividerHeight = 0;
                dividerWidth = 0;
            }
            // With no drawable, onDraw has nothing to paint, so the view may skip drawing. With a
            // drawable, onDraw must run for the dividers to appear.
            setWillNotDraw(dividerDrawable == null);
            // The reserved margins come from the divider size, so the children must be measured
            // again.
            requestLayout();
        }
    }

    @Override
    public void setDividerPadding(int dividerPadding) {
        // The padding trims both ends of every divider along its length. onDraw reads it, so the
        // new value applies from the next draw.
        this.dividerPadding = dividerPadding;
    }

    @Override
    public int getDividerPadding() {
        return dividerPadding;
    }

    @Override
    public int getDividerWidth() {
        return dividerWidth;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The margins are written into the child's own LayoutParams before LinearLayout measures
        // it, so each divider gap becomes part of the child's span in both measure and layout.
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();

        // Example: in a vertical layout with MIDDLE set and a 2 px divider, every child that
        // follows a visible child gets topMargin 2. The first child gets no margin unless
        // BEGINNING is set.
        if (shouldDrawDivider(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        // The end divider is reserved after the last child that is not GONE.
        if (child == getLastVisibleChild() && shouldDrawDivider(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The vertical branch stacks horizontal dividers and the horizontal branch lines up
        // vertical ones. Each divider sits inside the margin that measureChildWithMargins
        // reserved.
        if (dividerDrawable != null) {
            if (getOrientation() == VERTICAL) {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        if (shouldDrawDivider(i)) {
                            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                            // The divider starts at the top of the reserved margin, which lies
                            // just above the child's top edge.
                            final int top = child.getTop() - lp.topMargin;
                            drawHorizontalDivider(canvas, top);
                        }
                    }
                }

                // An index equal to the child count is the end slot in shouldDrawDivider.
                if (shouldDrawDivider(count)) {
                    // With no visible child the end divider falls back to the inner bottom edge.
                    final View child = getLastVisibleChild();
                    final int top;
                    if (child == null) {
                        // Example: with height 100, paddingBottom 8 and a 2 px divider, top is 100
                        // - 8 - 2 = 90.
                        top = getHeight() - getPaddingBottom() - dividerHeight;
                    } else {
                        // The end divider fills the bottom margin reserved below the last visible
                        // child.
                        top = child.getBottom();
                    }
                    drawHorizontalDivider(canvas, top);
                }
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);

                    if (child != null && child.getVisibility() != GONE) {
                        if (shouldDrawDivider(i)) {
                            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                            // The divider starts at the left of the reserved margin, which lies
                            // just before the child's left edge.
                            final int left = child.getLeft() - lp.leftMargin;
                            drawVerticalDivider(canvas, left);
                        }
                    }
                }

                if (shouldDrawDivider(count)) {
                    final View child = getLastVisibleChild();
                    final int left;
                    if (child == null) {
                        // Example: with width 200, paddingRight 8 and a 2 px divider, left is 200
                        // - 8 - 2 = 190.
                        left = getWidth() - getPaddingRight() - dividerWidth;
                    } else {
                        left = child.getRight();
                    }
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        super.onDraw(canvas);
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        if (!dividerIsColor || supportsClipping) {
            // The bounds span the inner width minus dividerPadding at both ends and are
            // dividerHeight tall. Example: width 300, left and right padding 16, dividerPadding 8
            // and top 50 give the bounds (24, 50, 276, 52).
            dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            dividerDrawable.draw(canvas);
        } else {
            // Older platforms draw a ColorDrawable over the whole canvas, so clip it instead
            canvas.save();
            // This clips to the same rectangle that the bounds would describe. save and restore
            // keep the clip from affecting anything drawn afterwards.
            canvas.clipRect(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            dividerDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        if (!dividerIsColor || supportsClipping) {
            // This mirrors the horizontal case: the bounds are dividerWidth wide and span the
            // inner height minus dividerPadding at the top and bottom.
            dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            dividerDrawable.draw(canvas);
        } else {
            canvas.save();
            canvas.clipRect(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            dividerDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The last child that is not GONE, or null when there is none; a GONE child keeps stale bounds.
     */
    private View getLastVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Index 0 is the beginning slot and an index equal to the child count is the end slot. Any
     * other index gets a middle divider only when some earlier child is not GONE. Example: for
     * children [GONE, A, B] with MIDDLE set, index 1 gives false and index 2 gives true.
     */
    private boolean shouldDrawDivider(int index) {
        if (index == 0) {
            return (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (index == getChildCount()) {
            return (showDividers & SHOW_DIVIDER_END) != 0;
        } else if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isMeasureWithLargestChildEnabled() {
        return measureWithLargestChild;
    }

    @Override
    public void setMeasureWithLargestChildEnabled(boolean enabled) {
        measureWithLargestChild = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first, so every child already has a measured size to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (measureWithLargestChild) {
            switch (this.getOrientation()) {
                case HORIZONTAL: {
                    int count = this.getChildCount();

                    // The largest width is taken over all children, including GONE ones.
                    int largestChildWidth = 0;
                    for (int i = 0; i < count; ++i) {
                        View child = this.getChildAt(i);
                        largestChildWidth = Math.max(child.getMeasuredWidth(), largestChildWidth);
                    }

                    int widthSize = 0;

                    for (int i = 0; i < count; ++i) {
                        View child = this.getChildAt(i);
                        if (child != null && child.getVisibility() != View.GONE) {
                            LayoutParams params = (LayoutParams) child.getLayoutParams();
                            int childWidth;
                            // Weighted children are measured again at exactly the largest width
                            // and keep their measured height; other children keep their own width.
                            // Example: visible children of 40 px (weighted) and 60 px, no margins
                            // and padding 10 on each side give 60 + 60 + 20 = 140.
                            if (params.weight > 0) {
                                child.measure(MeasureSpec.makeMeasureSpec(largestChildWidth, MeasureSpec.EXACTLY),
                                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                                childWidth = widthSize + largestChildWidth;
                            } else {
                                childWidth = widthSize + child.getMeasuredWidth();
                            }

                            // These margins include any divider gaps that measureChildWithMargins
                            // wrote earlier.
                            widthSize = childWidth + params.leftMargin + params.rightMargin;
                        }
                    }

                    widthSize += this.getPaddingLeft() + this.getPaddingRight();
                    // Only the width is replaced; the height from the normal measure is kept.
                    this.setMeasuredDimension(widthSize, this.getMeasuredHeight());
                    break;
                }
                case VERTICAL: {
                    int count = this.getChildCount();

                    int largestChildHeight = 0;
                    for (int i = 0; i < count; ++i) {
                        View child = this.getChildAt(i);
                        largestChildHeight = Math.max(child.getMeasuredHeight(), largestChildHeight);
                    }

                    int heightSize = 0;

                    for (int i = 0; i < count; ++i) {
                        View child = this.getChildAt(i);
                        if (child != null && child.getVisibility() != View.GONE) {
                            LayoutParams params = (LayoutParams) child.getLayoutParams();
                            int childHeight;
                            // This mirrors the horizontal case along the height: weighted children
                            // take the largest height, and the total adds margins and the top and
                            // bottom padding.
                            if (params.weight > 0) {
                                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                                        MeasureSpec.makeMeasureSpec(largestChildHeight, MeasureSpec.EXACTLY));
                                childHeight = heightSize + largestChildHeight;
                            } else {
                                childHeight = heightSize + child.getMeasuredHeight();
                            }

                            heightSize = childHeight + params.topMargin + params.bottomMargin;
                        }
                    }

                    heightSize += this.getPaddingTop() + this.getPaddingBottom();
                    // Only the height is replaced; the width from the normal measure is kept.
                    this.setMeasuredDimension(this.getMeasuredWidth(), heightSize);
                    break;
                }
            }
        }

    }
}
