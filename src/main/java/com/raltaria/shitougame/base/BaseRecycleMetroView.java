/*
 * Keeps the cards built from a data list so that a later call with new data reuses them instead of
 * rebuilding everything. Existing cards are refreshed in place through updateView, and extra data
 * creates and appends new cards. When the list shrinks, the view is cleared, only the first
 * newSize cards are re-added, and the rest are flagged needAdd so that later growth re-adds them.
 * Detaching from the window sets the recycled flag, and recycle drops the card list so the next
 * call builds from scratch.
 */
package com.raltaria.shitougame.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public abstract class BaseRecycleMetroView extends BaseMetroView {
    /**
     * Null before the first fill and after recycle; null selects the full build path.
     */
    private ArrayList mMetroDatas;
    public abstract BaseCard createItemData(Object dataObject);
    public abstract void updateView(BaseCard card, Object dataObject);
    private boolean mIsRecycled;

    public BaseRecycleMetroView(Context context) {
        this(context, null);
    }
    public BaseRecycleMetroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BaseRecycleMetroView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addMetroItem(ArrayList datas) {
        if (mMetroDatas==null) {
            int size=datas.size();
            mMetroDatas=new ArrayList(size);
            for (int i=0; i < size; i++) {
                // Each card is placed by addMetroItem, so the list order is the grid order.
                BaseCard card = createItemData(datas.get(i));
                addMetroItem(card);
                mMetroDatas.add(card);
            }
        } else {
            int oldSize=mMetroDatas.size();
            int newSize=datas.size();
            int i;
            for (i=0; i < oldSize; i++) {
                if (i < newSize) {
                    BaseCard card=(BaseCard) mMetroDatas.get(i);
                    updateView(card, datas.get(i));
                    // A card flagged when the list last shrank is added back once data for it
                    // exists again.
                    if (card.needAdd) {
                        addMetroItem(card);
                        card.needAdd = false;
                    }
                } else {
                    break;
                }
            }
            // This branch runs only when the loop broke early; for example, going from 5 to 3
            // clears the view, re-adds cards 0–2 and flags cards 3 and 4.
            if (i < oldSize) {/*oldSize > newSize*/
                // clear resets the cursor, so the re-added cards take cells from (0,0) again.
                clear();
                for (i=0; i < newSize; i++) {
                    BaseCard card=(BaseCard) mMetroDatas.get(i);
                    addMetroItem(card);
                }
                for (i=newSize; i < oldSize; i++) {
                    BaseCard card=(BaseCard) mMetroDatas.get(i);
                    card.needAdd = true;
                }
            } else {/*newSize >= oldSize*/
                // On growth, earlier cards keep their cells and new cards continue from the
                // current cursor.
                for (i=oldSize; i < newSize; i++) {
                    BaseCard card=createItemData(datas.get(i));
                    addMetroItem(card);
                    mMetroDatas.add(card);
                }
            }
        }
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsRecycled=true;
    }
    /**
     * Requires an earlier fill, because it dereferences the list; it does not remove the children.
     */
    public void recycle() {
        mMetroDatas.clear();
        mMetroDatas=null;
    }
    public void setRecycled(boolean isRecycled) {
        mIsRecycled=isRecycled;
    }
}
