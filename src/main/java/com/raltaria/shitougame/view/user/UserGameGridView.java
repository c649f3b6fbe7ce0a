/*
 * Grid of installed-game tiles that records which tile and position are selected and changes how
 * the Right key is handled at the edges. Selection and focus callbacks from the base grid both go
 * through selectItem, which stores the position and, when the adapter has an item there, the tile
 * view. onNothingSelected clears both. The public adapter field must be set before any tile gets
 * focus or selection, since selectItem and onKeyUp read it.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.raltaria.shitougame.view.TvGridView;
import com.raltaria.shitougame.view.gridview.ItemFocusListener;
import com.raltaria.shitougame.view.gridview.ItemSelectionListener;
import com.raltaria.shitougame.view.gridview.TwoWayAdapterView;

public class UserGameGridView extends TvGridView {
	private UserPageMarker listener;
	public UserGameGridViewAdapter adapter;

	boolean keepFocusAtEnd;
	UserGameGridItemView selectedItemView = null;
	int selectedPosition = -1;
	Context context;

	public UserGameGridView(Context context) {
		this(context, null);
		initGrid(context);
	}

	public UserGameGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initGrid(context);
	}

	public UserGameGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGrid(context);
	}

	@Override
	protected final void onGridChanged() {
		if (listener != null) {
		}
	}

	@Override
	public final void onItemFocused(View view, int position) {
		selectItem(view, position);
	}

	@Override
	public final void onItemSelected(TwoWayAdapterView parent, View view,
			int position, long id) {
		// 选中
		Log.i("usergrid", "onItemSelected");
		super.onItemSelected(parent, view, position, id);
		selectItem(view, position);
	}

	@Override
	public final void onNothingSelected() {
		Log.i("usergrid", "onNothingSelected");
		// Clears the selected view's padding, if there is one, before dropping the selection.
		if (selectedItemView != null)
			selectedItemView.setPadding(0, 0, 0, 0);
		selectedItemView = null;
		selectedPosition = -1;
	}

	public static void resetState() {
	};

	/**
	 * The 3-argument constructor runs this initializer after super() and before its own initGrid,
	 * so the first initGrid call clears it. A 1-argument construction runs initGrid three times
	 * but registers the listeners once, while setGridSpacing(7) runs each time.
	 */
	boolean needsListenerSetup = true;

	private void initGrid(Context context) {
		this.context = context;
		// Listeners are registered only once across the chained constructors
		if (needsListenerSetup) {
			needsListenerSetup = false;
			setItemSelectionListener((ItemSelectionListener) this);
			setItemFocusListener((ItemFocusListener) this);
		}

		setGridSpacing(7);
	}

	public final void selectItem(View view, int position) {
		this.selectedPosition = position;
		// The position is stored in every case, but the view only when the adapter has an item at
		// that position.
		if (adapter.getItem(position) != null) {
			this.selectedItemView = ((UserGameGridItemView) view);
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			// 右键到尽头
			Log.i("usergrid", "getRight:" + selectedPosition);
			// With keepFocusAtEnd set and the last item selected, Right is consumed so that focus
			// stays on the last tile.
			if (keepFocusAtEnd && selectedPosition == adapter.getCount() - 1) {
				return handled;
			}
			// True only when selectedPosition is -1, meaning nothing is selected; Right then
			// focuses item 0.
			if ((selectedPosition + 1) == 0) {
				Log.i("usergrid", "to");
				focusItem(selectedPosition + 1);
				return handled;
			}
			if (selectedPosition + 1 == 1 && (selectedPosition - 1) >= 0) {
				moveSelectionTo(selectedPosition - 1);
				setFocusableInTouchMode(true);
				requestFocus();
				return handled;
			}
			break;
		}
		case KeyEvent.KEYCODE_MENU:
			Log.i("usergrid", "menu___child");
			break;
		default:
			break;
		}
		handled = super.onKeyUp(keyCode, event);
		return handled;
	}
}
