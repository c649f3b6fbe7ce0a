/*
 * Lays out metro-style cards at absolute grid positions inside a RelativeLayout. Each card's row
 * and column start, multiplied by GameApplication.itemUnit, become its top and left margins. The
 * base class calls these overrides for column count, unit size, top padding and the isRelection
 * test.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.raltaria.shitougame.base.BaseCard;
import com.raltaria.shitougame.base.BaseUserMetroView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.install.GameActionHandler;
import com.raltaria.shitougame.view.Resettable;

public class UserMetroView extends BaseUserMetroView implements Resettable {
    private Point mOnePoint = new Point(0, 0);
    private Point mTwoPoint = new Point(0, 0);

    public UserMetroView(Context context) {
        this(context, null, 0);
    }

    public UserMetroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getColumenNumber() {
    	return -1;
    }

    @Override
    protected int getItemUnitNumber() {
        return GameApplication.itemUnit;
    }

    @Override
    protected boolean isRelection(BaseCard data) {
        // Both points are only ever set to the origin in this class, so the result depends on
        // shape alone: a card 2 tall and 1 wide gives true.
        return mOnePoint.x>mTwoPoint.x|| (data.height>data.width);
    }

    @Override
    protected boolean isTopPadding() {
        return true;
    }

    @Override
    protected RelativeLayout.LayoutParams setItemPosition(BaseCard data, int width, int high) {
    	// Each card must be a GameActionHandler, or the cast throws. For example, rowStart 2 with
    	// itemUnit 100 gives topMargin 200.
    	GameActionHandler grid=(GameActionHandler)data;    	
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, high);
        params.topMargin = grid.item.rowStart * GameApplication.itemUnit;
        params.leftMargin = grid.item.colStart * GameApplication.itemUnit;
        return params;
    }

    @Override
    public void reloadData(){
    }
    
    @Override
    public void clear() {
    	// The base destroy runs before the points are reset to the origin.
    	destroy();
        mOnePoint.set(0, 0);
        mTwoPoint.set(0, 0);
    }

}
