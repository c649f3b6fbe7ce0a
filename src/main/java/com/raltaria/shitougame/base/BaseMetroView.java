/*
 * Lays out home cards in a RelativeLayout grid and draws a border, plus an optional label strip,
 * under the focused child. addMetroItem places each card with the sequential cursor from
 * setItemPosition. It casts the card to HomeItemActionHandler and uses its homeItem grid fields to
 * set the item id and the right and down focus targets, so D-pad moves follow those fields, not
 * the child order. requestChildFocus and getChildDrawingOrder keep the focused child drawn last.
 * For a focused priority-100 card that has a blacklist entry whose game id DetailDataStore does
 * not report as installed, drawChild paints a white strip below the item with right-aligned gray
 * text.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;
import com.raltaria.shitougame.view.MetroItemView;

public abstract class BaseMetroView extends RelativeLayout {
    /**
     * Cell, counted in items, where the next card will be placed; setItemPosition advances it and
     * clear resets it.
     */
    protected Point mCurrentPoint=new Point(0, 0);
    private Drawable mBorderDrawable;
    /**
     * Border drawable padding, read once in the constructor and used to grow the border around the
     * focused item.
     */
    private Rect mBorderRect=new Rect();
    private Rect mItemRect=new Rect();
    public boolean isAutoFocus;
    /**
     * Starts at 0, so the first child is drawn last until some child takes focus.
     */
    private int mFocusIndex;

    public BaseMetroView(Context context) {
        this(context, null);
    }
    public BaseMetroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // lets the focused child be drawn last (see getChildDrawingOrder)
        setChildrenDrawingOrderEnabled(true);

        setClipToPadding(false);
        // onDraw is skipped, but drawChild still runs for every child, which paints the border and
        // strip.
        setWillNotDraw(true);
        int topPadding=GameApplication.titleBarHeight+GameApplication.statusBarHeight
                +GameApplication.bottomBarHeight;
        setPadding(GameApplication.sidePadding, topPadding, GameApplication.sidePadding, 0);
        Resources resources=context.getResources();
        Drawable d= resources.getDrawable(R.drawable.tv_white_border);
        d.getPadding(mBorderRect);
        mBorderDrawable=d;
    }

    public void addMetroItem(BaseCard card) {
        // Size uses card.width and card.height × getItemUnitNumber, truncated to int.
        int itemWidth = (int) (card.width*getItemUnitNumber());
        int itemHeight = (int) (card.height*getItemUnitNumber());
        // Every card passed here must be a HomeItemActionHandler, or this cast throws.
        HomeItemActionHandler actionHandler = (HomeItemActionHandler) card;
        MetroItemView itemView = new MetroItemView(getContext());
        itemView.isRelection = false;
        // Screen position comes from the cursor, not from homeItem.left/top, so the order of calls
        // decides where a card appears.
        RelativeLayout.LayoutParams itemLP = setItemPosition(card, itemWidth, itemHeight);
        LayoutParams borderLP = setBorderPosition(card, itemWidth, itemHeight);
        itemView.addMetroItem(card, borderLP);
        // Appended without a layout request; the caller is expected to trigger layout after adding
        // the items.
        this.addViewInLayout(itemView, -1, itemLP, true);
        // The id is 3000 + left × 10 + top, e.g. 2 and 3 give 3023; ids stay distinct only while
        // both fields are 0–9.
        itemView.setItemId(3000 + actionHandler.homeItem.left * 10 + actionHandler.homeItem.top);
        // The right neighbour id puts right in the tens place and keeps the same ones digit.
        itemView.setNextItemFocusRightId(3000 + actionHandler.homeItem.right * 10 + actionHandler.homeItem.top);
        // A down target is set only when bottom is below 6.
        if (actionHandler.homeItem.bottom < 6) {
            itemView.setNextItemFocusDownId(3000 + actionHandler.homeItem.left * 10 + actionHandler.homeItem.bottom);
        }
        // Auto focus goes to the item at (0,0).
        if (isAutoFocus && actionHandler.homeItem.left == 0 && actionHandler.homeItem.top == 0)
            itemView.requestFocus();
    }

    /**
     * Removes the children without a layout request and resets the cursor, so later cards restart
     * at cell (0,0).
     */
    public void clear() {
        removeAllViewsInLayout();
        mCurrentPoint.set(0, 0);
    }
    /**
     * Calls destroy on each MetroItemView child but does not detach it.
     */
    public void destroy() {
        int childCount=getChildCount();
        for (int i=0; i < childCount; i++) {
            View child=getChildAt(i);
            if (child instanceof MetroItemView) {
                ((MetroItemView) child).destroy();
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean more;
        final View focusedChild = getFocusedChild();
        // Only the focused child gets the border and the possible strip; other children draw
        // unchanged.
        if (child != focusedChild) {
            more = super.drawChild(canvas, child, drawingTime);
        } else {
            if (child instanceof MetroItemView) {
                MetroItemView itemView=(MetroItemView) child;
                Rect itemRect = mItemRect;
                child.getDrawingRect(itemRect);
                /**将itemRect转换为本View坐标系中*/
                offsetDescendantRectToMyCoords(itemView, itemRect);

                int l = itemRect.left - mBorderRect.left;
                int t = itemRect.top - mBorderRect.top;
                int r = itemRect.right + mBorderRect.right;
                int b = itemRect.bottom + mBorderRect.bottom;
                mBorderDrawable.setBounds(l, t, r, b);
                mBorderDrawable.draw(canvas);
                // A null data object skips the strip, but data of any other type would make this
                // cast throw.
                HomeItemActionHandler actionHandler = (HomeItemActionHandler) itemView.getBaseItemView().getBaseItemData();
                // Applies only to priority-100 cards (my games) with a blacklist entry whose game
                // id is not in DetailDataStore; getInstance runs on every such draw.
                if (actionHandler!=null && actionHandler.priority == 100) {
                    BlackListEntry entry = GameApplication.getBlackListEntry(actionHandler.homeItem.packageName);
                    if (entry != null) {
                        DetailDataStore.getInstance(getContext());

                        if(!DetailDataStore.isInstalled("id", String.valueOf(entry.getGameId()))){
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);
                            // Integer maths places the strip designUnit×6/1080 px below the item,
                            // which is 6 px when designUnit is 1080, and makes it end
                            // screenHeight/25 px below, which is 43 px at a height of 1080.
                            int top = itemRect.bottom + GameApplication.designUnit * 6 / 1080;
                            int bottom = itemRect.bottom + GameApplication.screenHeight / 25;
                            // The strip spans the border's horizontal bounds, l to r, rather than
                            // the item's own width.
                            canvas.drawRect(l, top, r, bottom, paint);
                            // Floating division scales 20 design px; designUnit 1080 gives size
                            // 20. Set before the metrics are read, which depend on it.
                            paint.setTextSize((int) (GameApplication.designUnit * 20 / 1080.0));
                            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                            // Centres the text vertically: strip middle, minus half the text
                            // height, minus fontMetrics.top (a negative value). For example, a
                            // strip from 306 to 343 with top -19 and bottom 5 gives 324 - 12 + 19
                            // = 331.
                            int height = (bottom - top) / 2 + top - (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.top;
                            paint.setColor(getResources().getColor(R.color.gray_80));
                            paint.setAntiAlias(true);
                            paint.setTextAlign(Paint.Align.RIGHT);
                            // r minus the border's right padding equals itemRect.right, so the
                            // text ends flush with the item's right edge.
                            canvas.drawText("来自第三方市场", r - mBorderRect.right, height, paint);
                        }
                    }
                }
            }
            // The item is drawn after the border and strip, so it sits on top of both.
            more = super.drawChild(canvas, child, drawingTime);
        }
        return more;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused index with the last slot; for example, with 4 children and focus on
        // index 0, slot 0 draws child 3 and slot 3 draws child 0.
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
    protected abstract int getColumenNumber();
    protected abstract int getItemUnitNumber();
    protected MetroItemOrientation getMetroItemOrientation() {
        return MetroItemOrientation.HORIZONTAL;
    }
    protected abstract boolean isRelection(BaseCard card);
    protected boolean isTopPadding() {
        return false;
    }
    @Override
    public void requestChildFocus(View child, View focused) {
        // Records the index before super, so the drawing order follows focus changes.
        mFocusIndex = indexOfChild(child);
        super.requestChildFocus(child, focused);
    }
    protected RelativeLayout.LayoutParams setBorderPosition(BaseCard card, int itemWidth, int itemHeight) {
        // Border params are the item size minus borderInset, aligned to the parent's bottom.
        LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        params.width -= GameApplication.borderInset;
        params.height -= GameApplication.borderInset;
        params.addRule(ALIGN_PARENT_BOTTOM);
        return params;
    }
    protected RelativeLayout.LayoutParams setItemPosition(BaseCard card, int itemWidth, int itemHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // Margins are the cursor cell × the current item size; mixed sizes would leave gaps or
        // overlaps.
        params.topMargin = mCurrentPoint.y * itemHeight;
        params.leftMargin = mCurrentPoint.x * itemWidth;
        if (MetroItemOrientation.HORIZONTAL.equals(getMetroItemOrientation())) {
            mCurrentPoint.x++;
            if (mCurrentPoint.x>=getColumenNumber()) {
                mCurrentPoint.x = 0;
                mCurrentPoint.y++;
            }
        } else {
            // Vertical mode fills a column first; for example, with 3 per column the cursor moves
            // from (0,2) to (1,0).
            mCurrentPoint.y++;
            if (mCurrentPoint.y>=getColumenNumber()) {
                mCurrentPoint.y = 0;
                mCurrentPoint.x++;
            }
        }
        return params;
    }
}
