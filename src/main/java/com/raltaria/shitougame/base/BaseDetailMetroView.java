/*
 * Lays out detail cards as a grid of child item views inside a RelativeLayout and draws a border
 * drawable around whichever child holds focus. addMetroItem sizes each card from its unit
 * dimensions and gets margins from setItemPosition, which advances a shared cursor. It also gets
 * inner border params from setBorderPosition, then appends the view without requesting layout.
 * requestChildFocus records the focused child's index, and getChildDrawingOrder uses it so that
 * child is drawn last, over its neighbours. Subclasses supply the wrap count and unit number, and
 * clear resets the cursor so the next item starts at cell (0,0).
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.view.MetroDetailItemView;

public abstract class BaseDetailMetroView extends RelativeLayout {
    /**
     * Grid cell, counted in items, where the next item will go; setItemPosition reads and advances
     * it, and clear resets it.
     */
    protected Point mCurrentPoint=new Point(0, 0);
    private Drawable mBorderDrawable;
    /**
     * Filled once in the constructor with the border drawable's padding; drawChild uses it to push
     * the border outside the item.
     */
    private Rect mBorderRect=new Rect();
    /**
     * Scratch rect reused on every focused draw, so drawChild allocates nothing per frame.
     */
    private Rect mItemRect=new Rect();
    public boolean isAutoFocus;
    /**
     * Defaults to 0, so until a child takes focus, getChildDrawingOrder swaps the first child with
     * the last one.
     */
    private int mFocusIndex;

    public BaseDetailMetroView(Context context) {
        this(context, null);
    }
    public BaseDetailMetroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseDetailMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The container never takes focus itself; FOCUS_AFTER_DESCENDANTS offers focus to the
        // children first.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // lets the focused child be drawn last (see getChildDrawingOrder)
        setChildrenDrawingOrderEnabled(true);

        // Without clipping to padding, a border drawn just outside an edge item can still show in
        // the padding area.
        setClipToPadding(false);
        // Skips this view's own onDraw; children and the focus border are still painted through
        // drawChild.
        setWillNotDraw(true);
        int topPadding=GameApplication.titleBarHeight+GameApplication.statusBarHeight
                +GameApplication.bottomBarHeight;
        setPadding(GameApplication.sidePadding, topPadding, GameApplication.sidePadding, 0);
        Resources resources=context.getResources();
        Drawable d= resources.getDrawable(R.drawable.tv_white_border);
        // Copies the drawable's padding into mBorderRect, which fixes how far the border extends
        // past an item.
        d.getPadding(mBorderRect);
        mBorderDrawable=d;
    }

    public void addMetroItem(BaseCard card) {
        // Size is unit size × getItemUnitNumber, truncated to int; for example, unitWidth 1.5 with
        // unit number 200 gives 300 px.
        int itemWidth = (int) (card.unitWidth*getItemUnitNumber());
        int itemHeight = (int) (card.unitHeight*getItemUnitNumber());
        MetroDetailItemView itemView = new MetroDetailItemView(getContext());
        itemView.isRelection = false;
        // Each card must pass through here exactly once, since every call moves the cursor to the
        // next cell.
        RelativeLayout.LayoutParams itemLP = setItemPosition(card, itemWidth, itemHeight);
        LayoutParams borderLP = setBorderPosition(card, itemWidth, itemHeight);
        itemView.addMetroItem(card, borderLP);
        // Index -1 appends the child; passing true skips a layout request for every item added.
        this.addViewInLayout(itemView, -1, itemLP, true);
        itemView.setMetroItemId(card.id);
        // With isAutoFocus set, only the first child added requests focus.
        if (isAutoFocus && this.getChildCount() <= 1)
            itemView.requestFocus();
    }

    /**
     * Removes the children without calling destroy on them and without requesting layout.
     */
    public void clear() {
        removeAllViewsInLayout();
        mCurrentPoint.set(0, 0);
    }
    /**
     * Calls destroy on each MetroDetailItemView child but leaves it attached; clear does the
     * removal.
     */
    public void destroy() {
        int childCount=getChildCount();
        for (int i=0; i < childCount; i++) {
            View child=getChildAt(i);
            if (child instanceof MetroDetailItemView) {
                ((MetroDetailItemView) child).destroy();
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean more;
        final View focusedChild = getFocusedChild();
        if (child != focusedChild) {
            more = super.drawChild(canvas, child, drawingTime);
        } else {
            if (child instanceof MetroDetailItemView) {
                MetroDetailItemView itemView=(MetroDetailItemView) child;
                Rect itemRect = mItemRect;
                child.getDrawingRect(itemRect);
                /**将itemRect转换为本View坐标系中*/
                offsetDescendantRectToMyCoords(itemView, itemRect);

                // The border grows past the item by the drawable's own padding.
                int l = itemRect.left - mBorderRect.left;
                int t = itemRect.top - mBorderRect.top;
                int r = itemRect.right + mBorderRect.right;
                int b = itemRect.bottom + mBorderRect.bottom;
                // For example, an item at (0,0,300,200) with 12 px padding on every side gives
                // border bounds (-12,-12,312,212).
                mBorderDrawable.setBounds(l, t, r, b);
                mBorderDrawable.draw(canvas);
            }
            // The border is drawn before the child, so the item's content covers the border's
            // inner part.
            more = super.drawChild(canvas, child, drawingTime);
        }
        return more;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last slot; for example, with 5 children and focus on
        // index 1, slot 1 draws child 4 and slot 4 draws child 1.
        int order = i;
        /** 改变被 focused view 的绘制顺序 */
        int focusIndex = mFocusIndex;
        if (focusIndex >= 0 && focusIndex < childCount) {
            if (i == focusIndex)
                order = childCount - 1;
            else if (i == childCount - 1)
                order = focusIndex;
        }
        return order;
    }

    /**
     * Number of cells the cursor fills along its direction before it wraps to the next row or
     * column.
     */
    protected abstract int getColumenNumber();
    protected abstract int getItemUnitNumber();
    /**
     * Horizontal fills rows left to right; a subclass can override this to fill columns top to
     * bottom instead.
     */
    protected DetailItemOrientation getMetroItemOrientation() {
        return DetailItemOrientation.HORIZONTAL;
    }
    protected abstract boolean isRelection(BaseCard card);
    protected boolean isTopPadding() {
        return false;
    }
    @Override
    public void requestChildFocus(View child, View focused) {
        // The index is stored before super runs, so the next draw already puts this child last.
        mFocusIndex = indexOfChild(child);
        super.requestChildFocus(child, focused);
    }
    protected RelativeLayout.LayoutParams setBorderPosition(BaseCard card, int itemWidth, int itemHeight) {
        // Border params are the item size shrunk by borderInset and pinned to the parent's bottom.
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        params.width -= GameApplication.borderInset;
        params.height -= GameApplication.borderInset;
        params.addRule(ALIGN_PARENT_BOTTOM);
        return params;
    }
    protected RelativeLayout.LayoutParams setItemPosition(BaseCard card, int itemWidth, int itemHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // Margins are the cursor cell × the current item size, so a grid lines up only when all
        // items are the same size.
        params.topMargin = mCurrentPoint.y * itemHeight;
        params.leftMargin = mCurrentPoint.x * itemWidth;
        if (DetailItemOrientation.HORIZONTAL.equals(getMetroItemOrientation())) {
            // For example, with 3 columns the cursor moves from (2,0) to (0,1).
            mCurrentPoint.x++;
            if (mCurrentPoint.x>=getColumenNumber()) {
                mCurrentPoint.x = 0;
                mCurrentPoint.y++;
            }
        } else {
            mCurrentPoint.y++;
            if (mCurrentPoint.y>=getColumenNumber()) {
                mCurrentPoint.y = 0;
                mCurrentPoint.x++;
            }
        }
        return params;
    }
}
