/*
 * Horizontal TV scroll page that hosts one UserMetroView of game items, built either from a
 * HomeSection or from a list of GameRecords tagged with a virtual page number. On the download
 * page it also updates the progress overlay of the active download. On a long press it opens a
 * delete dialog. EnterLongPress stores the chosen entry's position in the package-visible index
 * field, and UserDownloadDeleteListener reads it back on confirm, so index is the state the two
 * classes share.
 */
package com.raltaria.shitougame.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.common.data.db.game.GameRecord;
import com.raltaria.shitougame.base.BaseMetroItemView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;
import com.raltaria.shitougame.model.home.HomeItemInfo;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;
import com.raltaria.shitougame.model.home.HomeSection;
import com.raltaria.shitougame.model.install.GameActionHandler;
import com.raltaria.shitougame.model.install.ItemFactory;
import com.raltaria.shitougame.view.MetroItemView;
import com.raltaria.shitougame.view.TvHorizontalScrollView;
import com.raltaria.shitougame.view.dialog.DialogCancelListener;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;
import com.raltaria.shitougame.view.dialog.SmallDialogImp;

import java.util.ArrayList;

public class UserPageScrollView extends TvHorizontalScrollView {
    private static final String ACTION_BOROADCAST_APPDOWNLOAD_SERVICE = "com.raltaria.shitougame.action.appdownloadservice";
    /**
     * Package-visible so the delete listener can send its broadcast through this context.
     */
    Context mContext;
    private UserMetroView mMetroView;

    private ArrayList itemDatas;
    /**
     * Position in GameApplication.downloadItems chosen by the last long press; it is negative when
     * the focused game had no download entry.
     */
    int index;
    /**
     * Both listeners are created once per page and reused by every dialog it opens.
     */
    private DialogConfirmListener deleteConfirmListener = new UserDownloadDeleteListener(this);
	
	private DialogCancelListener deleteCancelListener = new UserDownloadCancelListener(this);
    public UserPageScrollView(Context context) {
        this(context, null, 0);
    }

    public UserPageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setWillNotDraw(true);
        setSmoothScrollingEnabled(true);
    }

    /**
     * Reusing an existing metro view means clearing it and removing its children, so a refill
     * never adds a second UserMetroView child.
     */
    private void createMetroView(boolean isAutoFocus) {
        if (mMetroView == null) {
            mMetroView = new UserMetroView(getContext());
            mMetroView.isAutoFocus = isAutoFocus;
            addView(mMetroView);

        } else {
            mMetroView.isAutoFocus = isAutoFocus;
            mMetroView.clear();
            mMetroView.removeAllViewsInLayout();
        }
    }
    public void EnterLongPress() {
    	View view=mMetroView.getFocusedChild();
		if(view instanceof MetroItemView){
			// Each focused MetroItemView must wrap a BaseMetroItemView whose first child is a
			// UserDownloadItemView, or this cast throws ClassCastException.
			int gameId=((UserDownloadItemView)((BaseMetroItemView) ((MetroItemView) view).getChildAt(0)).getChildAt(0)).getUserItemData().gameId;
        	index=GameApplication.indexOfDownload(gameId);
			if(index>=0){
				DownloadItemInfo info = GameApplication.downloadItems.get(index);
				SmallDialogImp smallDialog = new SmallDialogImp(mContext);
				// The dialog shows the entry's name and icon together with a confirmation prompt.
				smallDialog.setContent(info.name, info.iconPath, "确定是否要删除？", "yes");
				smallDialog.setConfirmListener(this.deleteConfirmListener);
				smallDialog.setCancelListener(this.deleteCancelListener);
				smallDialog.show();
			}
		}
    }
    /**
     * Finds the first download with status 1 and pushes its progress to every child whose game id
     * matches. It returns early if no download has that status.
     */
    public void UpdateDownloadView() {
        int childCount=mMetroView.getChildCount();
        if(childCount>0){
			//获取gameid
	        int gameId=0;
	        for (int i = 0; i < GameApplication.downloadItems.size(); ++i) {
	            if (GameApplication.downloadItems.get(i).status == 1) {
	                gameId=GameApplication.downloadItems.get(i).gameId;
	                break;
	            }
	        }
			// This scan stops at the same entry as the loop above and leaves i at its position.
			// With statuses 0, 1, 1, both loops pick index 1.
			int i = 0;
			while (i < GameApplication.downloadItems.size()) {
				if (GameApplication.downloadItems.get(i).status == 1) {
					break;
				}
				i++;
			}
            // No active download: gameId is still 0, and no view is updated.
            if(i>=GameApplication.downloadItems.size()){
                return;
            }
            for(int j=0;j<childCount;++j){
                // Every child is cast as a download item, so this only works on a page built from
                // download entries.
                UserDownloadItemView view=(UserDownloadItemView)(((BaseMetroItemView)((MetroItemView) mMetroView.getChildAt(j)).getChildAt(0)).getChildAt(0));
            	if(view.getUserItemData().gameId==gameId){
            		view.UpdateDownloadLayer(GameApplication.downloadItems.get(i).progress);
                    view.invalidate();
            	}
            }
        }
    }

    /**
     * Builds a fresh UserMetroView on each call. Items the factory returns as null are skipped,
     * and viewId is applied only when it is positive.
     */
    public void createView(HomeSection homeSection) {
        mMetroView = new UserMetroView(this.getContext());
        if (homeSection.viewId > 0) {
        	mMetroView.setId(homeSection.viewId);
        }
        for (int count = homeSection.items.size(), i = 0; i < count; ++i) {
        	HomeItemActionHandler item = HomeLayoutFactory.createItemFromInfo((HomeItemInfo) homeSection.items.get(i));
            if(item!=null){
            	mMetroView.addMetroItem(item);
            }
        }
        addView(mMetroView);
    }

    /**
     * The metro view gets id virtualPage + 1000, so page 0 gets 1000. itemDatas keeps the created
     * handlers in list order.
     */
    public void createView(ArrayList arrayList, int virtualPage) {
        createMetroView(false);
        mMetroView.setId(virtualPage + 1000);
        itemDatas = new ArrayList();
        int count = arrayList.size();
        for (int i = 0; i < count; ++i) {
            // The item's list position and the page number both go to the factory.
            GameActionHandler item = ItemFactory.createItem((GameRecord) arrayList.get(i), i, virtualPage);
            itemDatas.add(item);
            mMetroView.addMetroItem(item);
        }

        // removeAllViewsInLayout does not trigger a layout pass, so a refilled view needs this
        // request.
        mMetroView.requestLayout();
    }

    public void destroy() {
        if (mMetroView != null) {
            mMetroView.destroy();
        }
    }

    public ArrayList getItemData() {
        return itemDatas;
    }
    
    /**
     * keyCode and event are ignored; a click-down is sent to the focused child when it is a
     * MetroItemView.
     */
    public void keypush(int keyCode, KeyEvent event) {
		View view=mMetroView.getFocusedChild();
			if(view instanceof MetroItemView){
				((MetroItemView)view).onClickDown();
			}
	}

    public void requestFirstChildFocus() {
        // Safe to call before any createView, and on a page with no items.
        if (mMetroView != null && mMetroView.getChildCount() > 0) {
            mMetroView.getChildAt(0).requestFocus();
        }
    }

}
