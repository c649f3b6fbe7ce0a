/*
 * Horizontally scrolling home page whose single child is a HomeMetroView of tiles. The createView
 * variants build tiles from section info, from home item data, or from game records placed after
 * three fixed tiles; the last two keep their handlers in itemDatas. Remote-key handlers act on the
 * metro view's focused tile, reaching its HomeBackImageView through two getChildAt(0) steps. The
 * Update*ItemView methods rescan the tiles against shared GameApplication state and redraw the
 * ones that match. A createView must run before any method that reads mMetroView without a null
 * check.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.raltaria.common.data.cms.home.HomeItemData;
import com.raltaria.common.data.db.game.GameRecord;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.download.model.DownloadItemInfo;
import com.raltaria.shitougame.base.BaseMetroItemView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.model.home.BackImageItem;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;
import com.raltaria.shitougame.model.home.HomeSection;
import com.raltaria.shitougame.model.home.HomeItemInfo;
import com.raltaria.shitougame.utils.PopupMenuHelper;
import com.raltaria.shitougame.view.MetroItemView;
import com.raltaria.shitougame.view.TvHorizontalScrollView;
import com.raltaria.shitougame.view.dialog.DialogCancelListener;
import com.raltaria.shitougame.view.dialog.DialogConfirmListener;
import com.raltaria.shitougame.view.dialog.SmallDialogImp;

import java.util.ArrayList;

public class HomePageScrollView extends TvHorizontalScrollView {

	/**
	 * Used to build the delete dialog and the popup menu.
	 */
	Context mContext;
	/**
	 * Handlers in tile order, filled only by the two list-based createView methods; it stays null
	 * until one of them runs.
	 */
	private ArrayList itemDatas;
	/**
	 * Position in GameApplication.downloadItems found by the last EnterLongPress.
	 * HomeDownloadConfirmListener removes the entry at this position. A negative value means the
	 * item was not found.
	 */
	public int index =0;
	/**
	 * Single child of this scroll view, created lazily by createMetroView, createView(HomeSection)
	 * or getMetroView.
	 */
	private HomeMetroView mMetroView;
	 /**
	  * Status codes that OnMenuPush passes to openPopupWindowMenu; it also uses a bare 3 for a
	  * game that is not downloaded, not installed and absent from GameApplication.downloadItems.
	  */
	 public final int STATUS_DOWNLOADING=0;
	 public final int STATUS_DOWNLOADED=1;
	 public final int STATUS_INSTALLED=2;
	
	/**
	 * Last popup that openPopupWindowMenu created; whether it is showing decides if a new one may
	 * be opened.
	 */
	PopupWindow popWindow;
	PopupMenuHelper popupMenuHelper;
	/**
	 * Every delete dialog shares one confirm listener and one cancel listener; the confirm side
	 * reads index when it is clicked, not when the dialog opens.
	 */
	private DialogConfirmListener deleteConfirmListener = 
		new HomeDownloadConfirmListener(this);
	
	private DialogCancelListener deleteCancelListener = 
		new HomeDownloadCancelListener(this);
	
	public HomePageScrollView(Context context) {
		this(context, null);
	}

	public HomePageScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Only this view's own onDraw is skipped; its children still draw.
		this.setWillNotDraw(true);
		
         setSmoothScrollingEnabled(true);

	}
	
	private void createMetroView(boolean autoFocus){
		
	        // The metro view is added as a child only when it is created here; later calls clear
	        // and reuse it, so addView is not repeated.
	        if(mMetroView == null){
	        	mMetroView = new HomeMetroView(getContext());
	        	mMetroView.isAutoFocus = autoFocus;
	        	addView(mMetroView);
	        }else{
	        	mMetroView.isAutoFocus = autoFocus;
	        	mMetroView.clear();
	        	mMetroView.removeAllViewsInLayout();
	        }

	}
	 /**
	  * The dialog opens only when the focused tile's HomeBackImageView has an itemId present in
	  * GameApplication.downloadItems; otherwise the long press has no effect.
	  */
	 public void EnterLongPress(){
		  View mView = mMetroView.getFocusedChild();
		   if(mView instanceof MetroItemView)
		  {
			  View    Controlview  =((MetroItemView)mView).getChildAt(0);
			  
			  if(Controlview != null)
			   {
				  View   targetview = ((BaseMetroItemView) Controlview).getChildAt(0);
				 
				 if(targetview instanceof HomeBackImageView)
				 {
					 
					HomeBackImageView currentview = (HomeBackImageView)targetview;
					  // index keeps this value after the dialog closes, and a later long press
					  // overwrites it before the next confirm.
					  index =GameApplication.indexOfDownload(currentview.getBackImageData().itemId);
					  if(index >= 0)
					  {
						  DownloadItemInfo info = GameApplication.downloadItems.get(index);
						  
						  String title = info.name;
							String content = "确定是否要删除？";
							String type = "yes";
							SmallDialogImp mDialogImp = new SmallDialogImp(mContext);
							mDialogImp.setContent(title, info.iconPath, content, type);
							mDialogImp.setConfirmListener(deleteConfirmListener);
							mDialogImp.setCancelListener(deleteCancelListener);
							mDialogImp.show();
						  
					  }

				 }
				 
			  }
	     }

	}
	/**
	 * Picks the popup status for the focused tile's game in priority order: downloaded (1),
	 * installed (2, with its apkPath), absent from the download queue (3, with the downloaded file
	 * path), else downloading (0, empty path). For example, a game that is both downloaded and
	 * installed reports 1.
	 */
	public void OnMenuPush(){
		 int status = STATUS_DOWNLOADING;
		  String installpath ="";
		  View mView = mMetroView.getFocusedChild();
		  if(mView instanceof MetroItemView)
		  {
			  View    Controlview  =((MetroItemView)mView).getChildAt(0);
			  
			  if(Controlview != null)
			   {
				  View   targetview = ((BaseMetroItemView) Controlview).getChildAt(0);
				 
				 if(targetview instanceof HomeBackImageView)
				 {
					 
					HomeBackImageView currentview = (HomeBackImageView)targetview;
					BackImageItem backdata = currentview.getBackImageData();
					 // The returned store is not kept; only the static queries below are used.
					 DetailDataStore.getInstance(getContext());
					 InstalledGameInfo installgameinfo =DetailDataStore.queryInstalled("id", String.valueOf(backdata.homeItem.id));
					 if(DetailDataStore.isDownloaded("id", String.valueOf(backdata.homeItem.id)))
					 {
						 status = STATUS_DOWNLOADED ;
					 }
					 else {
						 
						 if(installgameinfo != null){
						   status  = STATUS_INSTALLED;
						   installpath = installgameinfo.apkPath;
						 }
					     else{
					    	 // Status 3 needs a file path, so when getDownloadedFilePath returns
					    	 // null the menu is not opened.
					    	 if(GameApplication.indexOfDownload(backdata.homeItem.id) == -1){
					    		 status  = 3;
					    		 installpath = GameApplication.getDownloadedFilePath(backdata.homeItem.id);
					    		  if(installpath == null){
					    			  
					    			  return;
					    		  }
					    	 }
					     }

						
					}
					
					 
					openPopupWindowMenu(targetview, backdata, status,installpath);
						

			   }
		  }
				 
		  }
	}


	/**
	 * Only the first download whose status is 1 is handled per call; later entries with status 1
	 * are not refreshed by this call.
	 */
	public void UpdateDownloadingItemView(){
		int itemcount = mMetroView.getChildCount();
        if(itemcount > 0){
        	int downloadingGameId = 0 ;
        	for(int i = 0; i<GameApplication.downloadItems.size() ; i++ )
        	{
        		if(GameApplication.downloadItems.get(i).status == 1)
        		{
        			downloadingGameId =  GameApplication.downloadItems.get(i).gameId; //首页游戏ID
        			break;
        		}
        	}
        	// When no entry has status 1, downloadingGameId stays 0 and nothing is redrawn.
        	if(downloadingGameId == 0)
        	{
        		return;
        	}
            for(int i = 0 ; i < itemcount;i++){
            	View     view  =   mMetroView.getChildAt(i);
            	 if(view != null){
            		 // Each child is cast to MetroItemView without a type check, so the metro view
            		 // must hold only such tiles; the same holds in the two methods below.
            		 View   Controlview =((MetroItemView)view).getChildAt(0);
                     if (Controlview != null)
                     {

                         View targetview =  ((BaseMetroItemView)Controlview).getChildAt(0);
                          
                         if (targetview != null && targetview instanceof HomeBackImageView)
                         {
                                    int gameID = ((HomeBackImageView)targetview).getBackImageData().homeItem.gameId;
                            
                                    if(gameID == downloadingGameId)
                                    {
                                           ((HomeBackImageView)targetview).UpdateDownloadingImageView();
                                           ((HomeBackImageView)targetview).invalidate();

                                    }
                         }

                   }
            	 }
            	
            }

		}


	}
    /**
     * The tile matching changedGameId is refreshed and the id is reset to -1, so later tiles in
     * the loop no longer match it. pendingInstallInfo is not cleared here, so every tile matching it is
     * refreshed on each call.
     */
    public void UpdateInstallItemView(){
		int itemcount = mMetroView.getChildCount();
        if(itemcount > 0 && (GameApplication.pendingInstallInfo != null || GameApplication.changedGameId!=-1)){

            for(int i = 0 ; i < itemcount;i++){
            	View     view  =   mMetroView.getChildAt(i);
            	 if(view != null){
            		 View   Controlview =((MetroItemView)view).getChildAt(0);
                     if (Controlview != null)
                     {

                         View targetview =  ((BaseMetroItemView)Controlview).getChildAt(0);
                          
    	                 
                         if (targetview != null && targetview instanceof HomeBackImageView)
                         {
                        	     HomeBackImageView imageview = (HomeBackImageView)targetview;
                        	     BackImageItem itemdata = imageview.getBackImageData();
                        	     if(itemdata.homeItem.gameId ==GameApplication.changedGameId)
                        	     {
                        	    	 imageview.UpdateBackImageView();
                        	         imageview.invalidate();
                        	         GameApplication.changedGameId=-1;
                        	     }else if(GameApplication.pendingInstallInfo != null && itemdata.homeItem.gameId == GameApplication.pendingInstallInfo.gameId){
                        	    	 imageview.UpdateBackImageView();
                        	         imageview.invalidate();
                        	     }
                         }

                   }
            	 }
            	
            }

		}


	}
    /**
     * Redraws the first tile whose game matches GameApplication.changedGameId, then resets the id
     * to -1 so later tiles and later calls skip it; an id of -1 skips the scan entirely.
     */
    public void UpdateUnInstallItemView(){
		int itemcount = mMetroView.getChildCount();
        if(itemcount > 0&&GameApplication.changedGameId!=-1){

            for(int i = 0 ; i < itemcount;i++){
            	View     view  =   mMetroView.getChildAt(i);
            	 if(view != null){
            		 View   Controlview =((MetroItemView)view).getChildAt(0);
                     if (Controlview != null)
                     {

                         View targetview =  ((BaseMetroItemView)Controlview).getChildAt(0);
                          
    	                 
                         if (targetview != null && targetview instanceof HomeBackImageView)
                         {
                        	     HomeBackImageView imageview = (HomeBackImageView)targetview;
                        	     BackImageItem itemdata = imageview.getBackImageData();
                        	     if(itemdata.homeItem.gameId ==GameApplication.changedGameId)
                        	     {
                        	    	 imageview.UpdateBackImageView();
                        	         imageview.invalidate();
                        	         GameApplication.changedGameId=-1;
                        	     }
                         }

                   }
            	 }
            	
            }

		}


	}
	/**
	 * Appends tiles for a section without clearing earlier ones or touching itemDatas, and skips
	 * handlers that createItemFromInfo returns as null; a viewId of 0 or below leaves the metro
	 * view's id unchanged.
	 */
	public void createView(HomeSection section) {
		if (mMetroView == null) {
			mMetroView = new HomeMetroView(getContext());
		}
		if (section.viewId > 0) {
			mMetroView.setId(section.viewId);
		}
		int size = section.items.size();
		for (int i = 0; i < size; i++) {
			HomeItemActionHandler action = HomeLayoutFactory
					.createItemFromInfo((HomeItemInfo) section.items.get(i));
			if (action != null) {
				mMetroView.addMetroItem(action);
			}
		}
		this.addView(mMetroView);
	}
	public void destroy(){
		if (mMetroView != null) {
			mMetroView.destroy();
		}
	}
    /**
     * Throws if no createView has run, since mMetroView is not created here.
     */
    public int getMetroViewCount(){
    	return mMetroView.getChildCount();
    }
	/**
	 * A metro view first created here is not added as a child; createMetroView later reuses it
	 * without calling addView, while createView(HomeSection) does add it.
	 */
	public HomeMetroView getMetroView() {
		if (mMetroView == null) {
			mMetroView = new HomeMetroView(getContext());
		}
		return mMetroView;
	}
	public ArrayList getItemData(){
		return itemDatas;
		
	}
   /**
    * keycode and event are ignored, so any key routed here clicks the focused tile.
    */
   public void keypush(int keycode,KeyEvent event){
	   View mView = mMetroView.getFocusedChild();
	   if(mView instanceof MetroItemView)
	   {

		   ((MetroItemView)mView).onClickDown();
	   }
	   
   }

	/**
	 * 创建基础界面UI
	 */
    public void createView(ArrayList datas,boolean autoFocus){
    	// itemDatas is replaced, so it holds the handlers in the same order as the tiles. Every
    	// element of datas must be a HomeItemData.
    	createMetroView(autoFocus);
    	
        itemDatas = new ArrayList();
		int size = datas.size();
	
		// A null handler from createItemFromData is still passed on, so index i of itemDatas
		// always matches index i of datas.
		for(int i = 0;i < size ;i++){
			HomeItemActionHandler action = HomeLayoutFactory
					.createItemFromData((HomeItemData) datas.get(i));
		
	           itemDatas.add(action);
	           mMetroView.addMetroItem(action);
			
 		}
		mMetroView.requestLayout();
    	
    }
    /**
     * 创建我的游戏界面  UI
     */
    public void createView(ArrayList datas){
    	// The my-game page is always built with autofocus on.
    	createMetroView(true);
    	itemDatas = new ArrayList();
    	
    	int	size = datas.size();
    	
    	// Three fixed tiles come first, each built with the record count, so itemDatas index i + 3
    	// holds the tile for record i; for example, 5 records give 8 tiles.
    	HomeItemActionHandler action1;
    	action1 = HomeLayoutFactory
				.createUninstallItem(size );
    	itemDatas.add(action1);
		mMetroView.addMetroItem(action1);
		
    	action1 = HomeLayoutFactory
				.createDownloadItem(size );
    	itemDatas.add(action1);
		mMetroView.addMetroItem(action1);
		
    	action1 = HomeLayoutFactory
				.createCleanItem(size );
    	itemDatas.add(action1);
    	mMetroView.addMetroItem(action1);
    	
    	// datas has not changed since size was first read, so this yields the same count.
    	size = datas.size();

		for(int i = 0;i < size ;i++){
			HomeItemActionHandler action = HomeLayoutFactory
					.createMyGameItem((GameRecord) datas.get(i),datas.size());
		
	           itemDatas.add(action);
	           mMetroView.addMetroItem(action);
			
 		}

		mMetroView.requestLayout();
    }
   
    /**
     * Because && binds tighter than ||, a new helper and popup are created when an earlier popup
     * exists but is hidden and mContext is set, or when none was ever created; while a popup is
     * showing, the call does nothing. targetview is passed twice.
     */
    public void openPopupWindowMenu(View targetview,BackImageItem backimage,int type,String installpath){
	
	    if(mContext!=null&&popWindow!=null&&popWindow.isShowing() == false || popupMenuHelper == null && popWindow==null )
	    {
	    	popupMenuHelper = new PopupMenuHelper();
	    	popWindow = popupMenuHelper.createPopupWindow(mContext,targetview, backimage, targetview, type, installpath);
	    }
    }
}
