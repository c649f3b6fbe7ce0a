/*
 * Hosts the home screen: a tab strip and a paged gallery kept in step, plus the game-management
 * list that the gallery shows. The constructor compares the stored version code with the installed
 * one to decide whether to open the help screen. It then creates the data factories with their
 * callbacks, marks games that left the device as uninstalled, and builds the first management
 * list. onFinishInflate wires the tab view and gallery to this layout and starts the layout load.
 * Tab changes drive onChange, gallery page changes drive onItemChanged, L1/R1 keys go through
 * keypush and onLRTap, and the reload methods rebuild MyGamegridViewdata in a fixed order and hand
 * it to the gallery.
 */
package com.raltaria.shitougame.view.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaria.common.data.StatusCallback;
import com.raltaria.common.data.cms.home.HomeCmsFactory;
import com.raltaria.common.data.cms.home.HomeLocalFactory;
import com.raltaria.common.data.remote.factory.GameCatalogFactory;
import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.GameRecord;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.local.FirstStartInfoFactory;
import com.raltaria.shitougame.HelpActivity;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.base.BaseMetroItemView;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.detail.DetailDataStore;
import com.raltaria.shitougame.model.home.BackImageItem;
import com.raltaria.shitougame.model.home.HomeFirstLoadFactory;
import com.raltaria.shitougame.model.home.HomeItemActionHandler;
import com.raltaria.shitougame.model.home.HomeLayoutFactory;
import com.raltaria.shitougame.view.MetroItemView;
import com.raltaria.shitougame.view.TabView;
import com.raltaria.shitougame.view.homegallery.HomeGallery;
import com.raltaria.shitougame.view.homegallery.HomeGalleryItemView;
import com.raltaria.shitougame.view.PageChangeListener;
import com.raltaria.shitougame.view.TabCorrectSelectedListener;
import com.raltaria.shitougame.view.TabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的主Layout<br>
 * 在tablayout改变的时候，切换gallery的当前页
 * 
 */
public class HomeMasterLayout extends RelativeLayout implements TabSelectListener, TabCorrectSelectedListener,
		PageChangeListener{
	/**
	 * Tile that held focus on the page most recently handled by onItemChanged.
	 */
	View requestFocusView;
	TabView mTabView;
	HomeGallery mGallery;

	// cms的工厂
	// 数据的操作类
	HomeFirstLoadFactory mFirstLoadFactory;
	HomeCmsFactory mHomeFactory;
	GameCatalogFactory mGameCatalogFactory;

	private HomeLocalFactory mLocalFactory ;

	/**
	 * 工厂类，检查当前版本信息的
	 */
	private FirstStartInfoFactory mFirstFactory;
	/**
	 * Page index from the last completed onItemChanged or onLRTap; onItemChanged compares the new
	 * index against it to tell a move to the left from a move to the right or a repeat.
	 */
	private int mLastPagerIndex = 0;

    // 下载
    // 已安装
	private GameDownloadFactory mDownloadfactory ;
    private GameInstalledFactory mInstallfactory ;
    
	public HomeMasterLayout(Context context) {
		this(context, null);
	}

	public HomeMasterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeMasterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The callbacks are created before the factories below register them, and each gets this
		// layout so results can be applied to it.
		homeLayoutHandler = new HomeMasterInitCallback(this);
		homeHandler = new HomeMasterRefreshCallback(this);
		homeFirstHandler = new HomeMasterFirstLoadCallback(this);
		listCatalogHandler = new HomeMasterCatalogCallback(this);

        // 版本号变化时视为首次启动，打开帮助页
        mFirstFactory = new FirstStartInfoFactory(getContext());
        // Stays 0 if the package lookup fails, which then counts as a version change whenever the
        // stored value is not 0.
        int currentVer = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            currentVer = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Worked case: stored 3 and installed 4, so 4 is saved, the help screen opens and
        // GameApplication.notFirstStart is false; the next start reads 4 and takes the else
        // branch.
        if(mFirstFactory.getIntValue("game_first_start_vercodeinfo") != currentVer) {
            mFirstFactory.putIntValue("game_first_start_vercodeinfo", currentVer);
            misFirstStart = true;
            context.startActivity(new Intent(context, HelpActivity.class));
            GameApplication.notFirstStart = false;
        } else {
            GameApplication.notFirstStart = true;
        }
		
		// mLayoutFactory must exist before onFinishInflate, which calls its load after this
		// constructor has finished.
		mLayoutFactory = new HomeLayoutFactory(getContext());
		mLayoutFactory.setCallback(homeLayoutHandler);
		mHomeFactory = new HomeCmsFactory();
		mHomeFactory.setCallback(homeHandler);
		mGameCatalogFactory = new GameCatalogFactory();
		mGameCatalogFactory.setCallback(listCatalogHandler);
		mLocalFactory = new HomeLocalFactory(getContext());
		mFirstLoadFactory = new HomeFirstLoadFactory(getContext());
		mFirstLoadFactory.setCallback(homeFirstHandler);

        // 已安装
		mInstallfactory = new GameInstalledFactory(getContext()) ;
        
        //如果存在已安装列表的应用卸载了，则删除下载记录
        ArrayList<InstalledGameInfo> installArray = mInstallfactory.queryAll();
        // Each installed-table record whose package is no longer on the device is marked
        // uninstalled in the detail store, and its record is removed there too if the store
        // reports it as downloaded.
        for(int i = 0; i < installArray.size(); i++) {
            if (!isInstalledApp(installArray.get(i).packageName)) {
                DetailDataStore.getInstance(getContext()).saveUninstalled(installArray.get(i).gameId);
                if(( DetailDataStore.isDownloaded("id", String.valueOf(installArray.get(i).gameId)))) {
                    DetailDataStore.getInstance(getContext()).removeGame(installArray.get(i).gameId);
                }
                
            }
        }
        // MyGamegridViewdata already exists here because field initializers run right after the
        // super call. loadManageDatas clears and refills it, so it must run before
        // loadInstallDatas, which only appends.
        loadManageDatas();
		loadInstallDatas();
	}

	final ArrayList getFromDb(int localTabIndex) {
		// The tab index is set on the local factory and also passed to query; the result is the
		// list stored for that home tab.
		mLocalFactory.setTabIndex(localTabIndex);
		return mLocalFactory.query(localTabIndex);
	}

	/**
	 * 插入首页的数据到DB，更新下数据库 <br>
	 * @param result
	 * @param localTabIndex
	 */
	final void insertToDb(ArrayList result, int localTabIndex) {
        // The index must be set first because insert takes only the rows and stores them under the
        // factory's current tab.
        mLocalFactory.setTabIndex(localTabIndex);
        mLocalFactory.insert(result);
	}
	public void ChangeToScreen(int i){		
		// Selects the tab and records the page globally; mTabIndex, which L1/R1 step from, is not
		// changed here.
		mTabView.tabSelected(i);
		GameApplication.currentPageIndex = i;
	}

	public void EnterLongPress() {
        this.mGallery.enterLongPress();
	}

	public void FindFocus() {

	}

	public void destroy() {
		// HomeGallery.release is static and is called only once a gallery has been inflated.
		if (mGallery != null) {
            HomeGallery.release();
        }
	}

	/**
	 * 判断收否安装应用程序
	 *
	 * @param packagename
	 * @return
	 */
	public boolean isInstalledApp(String packagename) {
		// Linear scan of every installed package, comparing package names exactly; a null name, or
		// a null entry reached before a match, gives false.
		boolean isinstall = false;
		if (packagename == null) {
            return false;
        }
		// 获取系统所有安装应用程序
		List<PackageInfo> infos = this.getContext().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < infos.size(); i++) {
			PackageInfo info = infos.get(i);
			if (info == null) {
                return false;
            }
			String name = info.applicationInfo.packageName;
			if (packagename.equals(name)) {
				isinstall = true;
				break;
			}
		}
		return isinstall;
	}

	public boolean keypush(int KeyCode, KeyEvent event) {
		// L1 and R1 step mTabIndex by one within 0 to the tab count minus one and move focus
		// through onLRTap; at either end the key is still consumed with true. With 4 tabs, index 3
		// plus R1 stays 3. Other keys go to the view's onKeyUp.
		boolean result = true;
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
                // 当前用户所在的表的索引
                if (this.mTabIndex > 0) {
                    this.mTabIndex--;
                    onLRTap(this.mTabIndex);
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                if (this.mTabIndex < this.mTabView.getChildCount() - 1) {
                    this.mTabIndex++;
                    onLRTap(this.mTabIndex);
                }
                break;
            default:
                result = super.onKeyUp(KeyCode, event);
                break;
        }
		return result;
	}

    /**
     * Set to true only when the constructor sees a changed version code.
     */
    private boolean misFirstStart = false;
	// 游戏管理的最新数据
	ArrayList MyGamegridViewdata = new ArrayList(64);
    /**
     * Appends one GameRecord per installed-table row without clearing, so it relies on
     * loadManageDatas having cleared the list first; these rows carry packageName, which
     * loadThirdInstallDatas matches on. The factory is created here if not yet set.
     */
    protected void loadInstallDatas() {
        if(mInstallfactory == null) {
            mInstallfactory = new GameInstalledFactory(this.getContext());
        }
        ArrayList<InstalledGameInfo> instalArray = mInstallfactory.queryAll();
        if(instalArray != null) {
            for (int i = 0; i < instalArray.size(); i++) {
                GameRecord gr = new GameRecord();
                gr.iconPath = instalArray.get(i).iconPath;
                gr.version = instalArray.get(i).version;
                gr.versionCode = instalArray.get(i).versionCode;
                gr.name = instalArray.get(i).name;
                gr.downloadUrl = instalArray.get(i).downloadUrl;
                gr.gameId = instalArray.get(i).gameId;
                gr.packageName = instalArray.get(i).packageName;
                gr.category = instalArray.get(i).gameType;
                gr.description = instalArray.get(i).describe;
                gr.size = instalArray.get(i).size;
                MyGamegridViewdata.add(gr);
            }
        }
    }

	/**
	 * Clears the list and rebuilds the download part: first GameApplication.downloadItems,
	 * skipping games the detail store lists as downloaded or uninstalled, then the download-table
	 * rows. The clear happens only when the table query returns non-null; on null nothing here
	 * runs and later appends add to the old contents.
	 */
	protected void loadManageDatas() {
        if(mDownloadfactory == null) {
            mDownloadfactory = new GameDownloadFactory(this.getContext());
        }
        ArrayList<DownloadGameInfo> downArray = mDownloadfactory.queryAll();
        if(downArray != null) {
            if(MyGamegridViewdata.size() > 0) {
                MyGamegridViewdata.clear();
            }
            for (int i = 0; i < GameApplication.downloadItems.size(); i++) {
                GameRecord gr = new GameRecord();
                //判断由DownloadItemInfo转换来的下载列表的GameRecord是否在已下载列表数据库中存在，如果存在就则不保存了
                DetailDataStore.getInstance(getContext());
                if (DetailDataStore.isDownloaded("id", String.valueOf(GameApplication.downloadItems.get(i).gameId))) {
                    continue;
                }

                //判断由DownloadItemInfo转换来的下载列表的GameRecord是否在卸载列表数据库中存在，如果存在就则不保存了
                if (DetailDataStore.isUninstalled("id", String.valueOf(GameApplication.downloadItems.get(i).gameId))) {
                    continue;
                }

                gr.iconPath = GameApplication.downloadItems.get(i).iconPath;
                gr.version = GameApplication.downloadItems.get(i).version;
                gr.versionCode = GameApplication.downloadItems.get(i).versionCode;
                gr.name = GameApplication.downloadItems.get(i).name;
                gr.downloadUrl = GameApplication.downloadItems.get(i).downloadUrl;
                gr.gameId = GameApplication.downloadItems.get(i).gameId;
                gr.category = GameApplication.downloadItems.get(i).gameType;
                gr.description = GameApplication.downloadItems.get(i).describe;
                gr.size = GameApplication.downloadItems.get(i).size;
                gr.progress = GameApplication.downloadItems.get(i).progress;
                gr.sourceType = GameApplication.downloadItems.get(i).sourceType;
                gr.status = GameApplication.downloadItems.get(i).status;
                MyGamegridViewdata.add(gr);
            }

            for (int i = 0; i < downArray.size(); i++) {
                GameRecord gr = new GameRecord();
                //判断卸载列表数据库中是否有该数据，有的话， 就将其值也删除
                DetailDataStore.getInstance(getContext());
                // A download row for a game marked uninstalled is removed through the detail store
                // and not added to the list.
                if( ( DetailDataStore.isUninstalled("id", String.valueOf(downArray.get(i).id)))){
                    DetailDataStore.getInstance(getContext()).removeGame(downArray.get(i).id);
                }else{
	                gr.iconPath = downArray.get(i).iconPath;
	                gr.version = downArray.get(i).version;
	                gr.versionCode = downArray.get(i).versionCode;
	                gr.name = downArray.get(i).name;
	                gr.downloadUrl = downArray.get(i).downloadUrl;
	                gr.gameId = downArray.get(i).id;
	                gr.category = downArray.get(i).gameType;
	                gr.description = downArray.get(i).describe;
	                gr.size = downArray.get(i).size;
	                gr.progress = downArray.get(i).progress;
                    gr.sourceType = -1;//只在下载的数据中传递下来的,所以都是-1
	                MyGamegridViewdata.add(gr);
                }


            }
        }
    }

   //黑名单中还不在列表里的游戏，补充到游戏管理列表中
    protected void loadThirdInstallDatas() {
        // For each blacklist entry the list is searched by package name; j ends equal to the list
        // size only when no row matched, and then a row with sourceType 1 is appended. With an
        // empty list j stays 0, which equals the size, so the entry is added. Rows appended here
        // are searched by later entries, so two entries with one package add one row.
        List<BlackListEntry> arr = GameApplication.installedGameList;
        for(int i=0; i<arr.size(); i++){
        	BlackListEntry entry = arr.get(i);
        	int j = 0;
        	if(j<MyGamegridViewdata.size()){
	        	for(j=0; j<MyGamegridViewdata.size(); j++){
	        		 if(entry.getPackageName().equals(((GameRecord)MyGamegridViewdata.get(j)).packageName)  ){	        			 
	        			 break;
	        		 }
	        	}
        	}
       	    // No match: build a minimal record from the entry, with icon, version, URL and
       	    // description null and size 0.
       	    if(j >= MyGamegridViewdata.size()){
       	    	GameRecord grnative = new GameRecord();
       	    	grnative.iconPath =null;
       	    	grnative.version = null;
       	    	grnative.name = entry.getGameName();
       	    	grnative.downloadUrl = null;
       	    	grnative.gameId = entry.getGameId();
       	    	grnative.packageName = entry.getPackageName();
       	    	grnative.category = entry.getCategory();
       	    	grnative.description = null;
       	    	grnative.size = 0;	 
                grnative.sourceType = 1;//在黑名单数据库查询出来的，所以都是1             
                grnative.versionCode = entry.getVersionCode();
                grnative.installTime = entry.getInstallTime();
                MyGamegridViewdata.add(grnative);
       	    }
       	  }
    }

	@Override
    public void onChange(int index) {
        // Only acts while the tab strip holds focus; when focus is in the gallery, onItemChanged
        // updates the tab instead.
        if (mTabView.hasFocus()) {
            mGallery.selectPage(index);
            HomeGalleryItemView homeGalleryItemView = mGallery.getItemView(index);
            homeGalleryItemView.getScrollView().smoothScrollTo(0, 0);
            //针对刚好选中tablayout的一个item的时候
            HomeGalleryItemView previousPage = mGallery.getItemView(index - 1);
            if (previousPage != null) {
                previousPage.getScrollView().smoothScrollTo(previousPage.getScrollView().getWidth(), 0);
            }
        }
    }


	private HomeLayoutFactory mLayoutFactory;

	private StatusCallback homeLayoutHandler;

	private StatusCallback homeHandler;

	private StatusCallback homeFirstHandler;

	private StatusCallback listCatalogHandler;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the constructor, once the child views exist. The gallery and tab view report
		// to this layout, and mLayoutFactory.load starts the layout load that reports to
		// homeLayoutHandler.
		mTabView = (TabView) findViewById(R.id.tv_tablayout);

		mGallery = (HomeGallery) findViewById(R.id.home_gallery);
		mGallery.setTabView(this.mTabView);
		mGallery.setPageChangeListener(this);
		// 设置对应的监听事件
		this.mTabView.setSelectChanngeListener(this);
		this.mTabView.setTabViewCorrectSelectedListener(this);
		// 加载布局数据
		mLayoutFactory.load();
	}

	/**
	 * Action data of the tile picked on the last leftward page change in onItemChanged; rightward
	 * changes leave it unchanged.
	 */
	public HomeItemActionHandler Rightitemdata;
	/**
	 * Back-image data of the tile focused when onItemChanged last ran, if that tile wraps a
	 * HomeBackImageView.
	 */
	public BackImageItem FocusData;
	/**
	 * True while onItemChanged is moving focus, so any nested onItemChanged call in that time
	 * returns at once; every exit path after it is set resets it to false.
	 */
	public boolean mFocusViewUpdate = false;

	@Override
    public void onItemChanged(int index) {
        //当前表示正在聚焦的gallery
        if (!mGallery.hasFocus() || mFocusViewUpdate) {
            return;
        }
        mFocusViewUpdate = true;
        //当前的列表被选中
        mTabView.tabSelected(index);
        GameApplication.currentPageIndex = index;
        // L1/R1 go on from the page that focus moved to.
        mTabIndex = index;
        HomeGalleryItemView homeGalleryItemView = mGallery.getItemView(index);
        if (homeGalleryItemView == null) {
            mFocusViewUpdate = false;
            return;
        }
        HomePageScrollView homepageScrollView = homeGalleryItemView.getScrollView();
        if (homepageScrollView == null) {
            mFocusViewUpdate = false;
            return;
        }
        HomeMetroView homemetrovew = homepageScrollView.getMetroView();

        if (homemetrovew == null) {
            mFocusViewUpdate = false;
            return;
        }
        // Records the focused tile before focus moves: the metro view's focused child is a
        // MetroItemView wrapping the tile at child 0, and that tile's own child 0 may be a
        // HomeBackImageView.
        View focusview = homemetrovew.getFocusedChild();//获得你焦点所在的视图
        if (focusview instanceof MetroItemView) {
            MetroItemView metroitemview = (MetroItemView) focusview;
            View focusedTile = metroitemview.getChildAt(0);
            if (focusedTile == null) {
                mFocusViewUpdate = false;
                return;
            }
            requestFocusView = focusedTile;
            View contentView=((BaseMetroItemView) focusedTile).getChildAt(0);
            if(contentView instanceof HomeBackImageView){
                HomeBackImageView homebackimageview=(HomeBackImageView)contentView;
                FocusData = homebackimageview.getBackImageData();
            }
        }

        View firstView = null;
        // Moving left picks from the right side. In child order, a child whose left is below
        // filterX is skipped; otherwise filterX takes its left even if the top check then skips
        // it, and the child is picked when its top is not below filterY. Tiles (0,0), (200,0),
        // (200,300), (100,0) pick (200,0).
        int filterX = -50000;
        int filterY = 50000;
        int i;
        int count = homemetrovew.getChildCount();
        if (index < mLastPagerIndex) {
            //从右往左检查
            for (i = 0; i < count; i++) {
                MetroItemView itemView = (MetroItemView) homemetrovew.getChildAt(i);
                if (itemView == null) {
                    mFocusViewUpdate = false;
                    return;
                }
                View childview = itemView.getChildAt(0);
                if (childview == null) {
                    mFocusViewUpdate = false;
                    return;
                }

                HomeItemActionHandler handler = (HomeItemActionHandler) ((BaseMetroItemView) childview).getBaseItemData();
                if (handler == null) {
                    mFocusViewUpdate = false;
                    return;
                }
                if (handler.homeItem.left < filterX) {
                    continue;
                }
                filterX = handler.homeItem.left;

                if (filterY < handler.homeItem.top) {
                    continue;
                }
                filterY = handler.homeItem.top;
                firstView = childview;
                Rightitemdata = handler;
            }
            if (firstView != null) {
                // A Handler built here posts to this thread's looper, so the zero-delay runnable
                // runs on a later pass, after requestFocus below.
                new Handler().postDelayed(new HomeMasterFocusRunnable(this), 0L);
                firstView.requestFocus();
            }
        } else {
            // Moving right or staying mirrors the scan, skipping children whose left is above
            // filterX, so the pick leans to the top of the leftmost column. Tiles (200,0), (0,0),
            // (0,300) pick (0,0).
            filterX = 50000;
            filterY = 50000;
            //从左往右检查
            for (i = 0; i < count; i++) {
                MetroItemView itemView = (MetroItemView) homemetrovew.getChildAt(i);
                if (itemView == null) {
                    mFocusViewUpdate = false;
                    return;
                }
                View childview = itemView.getChildAt(0);
                if (childview == null) {
                    mFocusViewUpdate = false;
                    return;
                }
                HomeItemActionHandler handler = (HomeItemActionHandler) ((BaseMetroItemView) childview).getBaseItemData();
                if (handler == null) {
                    mFocusViewUpdate = false;
                    return;
                }

                if (handler.homeItem.left > filterX) {
                    continue;
                }

                filterX = handler.homeItem.left;

                if (filterY < handler.homeItem.top) {
                    continue;
                }
                filterY = handler.homeItem.top;
                firstView = childview;
            }
            if (firstView != null) {
                firstView.requestFocus();
            }

        }

        // Reached only when every child yielded an item view, tile and handler; an early return
        // above keeps the previous index.
        mLastPagerIndex = index;
        mFocusViewUpdate = false;
    }


	private int mTabIndex;

	/**
	 * Called by keypush after it has changed mTabIndex. Unlike onItemChanged it always scans left
	 * to right, uses on-screen positions from getLocationOnScreen instead of layout coordinates,
	 * and neither checks nor sets mFocusViewUpdate.
	 */
	public void onLRTap(int index) {
        //当前表示正在聚焦的gallery
        if (!mGallery.hasFocus()) {
            return;
        }
        //当前的列表被选中
        mTabView.tabSelected(index);
        GameApplication.currentPageIndex = index;
        HomeGalleryItemView homeGalleryItemView = mGallery.getItemView(index);
        if (homeGalleryItemView == null) {
            return;
        }
        HomePageScrollView homepageScrollView = homeGalleryItemView.getScrollView();
        if (homepageScrollView == null) {
            return;
        }
        HomeMetroView homemetrovew = homepageScrollView.getMetroView();

        if (homemetrovew == null) {
            return;
        }
        View firstView = null;
        int filterX = 50000;
        int filterY = 50000;
        int i;
        int count = homemetrovew.getChildCount();
        //从左往右检查
        for (i = 0; i < count; i++) {
            MetroItemView itemView = (MetroItemView) homemetrovew.getChildAt(i);
            if (itemView == null) {
                return;
            }
            View childview = itemView.getChildAt(0);
            if (childview == null) {
                return;
            }
            int xy[] = new int[2];
            childview.getLocationOnScreen(xy);

            // A child becomes the candidate only if it is further left than every earlier child
            // and higher than the top kept so far. Focus is requested on each pass once a
            // candidate exists, so it ends on the last candidate.
            if (xy[0] < filterX) {
                filterX = xy[0];
                if (filterY > xy[1]) {
                    filterY = xy[1];
                    firstView = childview;
                }
            }
            if (firstView != null) {
                firstView.requestFocus();
            }
        }

        mLastPagerIndex = index;
    }

	@Override
	public void tabSelected(int index) {
		// Tab view callback: scrolls the selected page back to its start, and does nothing before
		// the gallery has pages.
		if (mGallery.getChildCount() > 0) {
			HomeGalleryItemView homeGalleryItemView = mGallery.getItemView(index);
			homeGalleryItemView.getScrollView().smoothScrollTo(0, 0);
		}
	}

    public boolean onMenuPush(int KeyCode, KeyEvent event) {
        // Menu opens the gallery menu and returns true; other keys fall back to the view's
        // onKeyUp.
        boolean result = true;
        switch (KeyCode) {
            case KeyEvent.KEYCODE_MENU://菜单的事件
                //按菜单的时候
                this.mGallery.showMenu();
                break;
            default:
                result = super.onKeyUp(KeyCode, event);
                break;
        }
        return result;
    }

	// -------------------游戏管理的数据刷新---------------------------------//
	/**
	 * 重新加载游戏管理的数据，刷新界面
	 */
	public void reloadDownload() {
		//保存新的下载数据列表
		loadManageDatas();
		// Order matters: loadManageDatas has just cleared and rebuilt the download part, then
		// installed rows and blacklist rows not already present by package name are appended.
		loadInstallDatas();
		loadThirdInstallDatas();
		mGallery.setMyGameData(MyGamegridViewdata);
		// Re-picks a focused tile on page 0; it returns at once unless the gallery has focus.
		onItemChanged(0);
	}
	
	

   /**
    * 刷新下载中的状态
    */
	public void reloadDownloading() {
		// Only refreshes the gallery's downloading state; MyGamegridViewdata is not rebuilt.
		mGallery.refreshDownloading();
	}

	/**
	 * 清除下载中的值后，重新加载游戏管理的数据，刷新界面
	 */
	public void reloadInstall() {
		//清除一些下载中的值
		mGallery.clearDownloading();
		//保存新的下载数据列表
		loadManageDatas();
		// Same rebuild order as reloadDownload, run after the gallery's downloading values are
		// cleared.
		loadInstallDatas();
		loadThirdInstallDatas();
		mGallery.setMyGameData(MyGamegridViewdata);
		onItemChanged(0);
	}
	//卸载之后重新加载游戏管理的数据，刷新界面
    public void reloadUnInstall() {
    	// The gallery is refreshed for the uninstall before the list is rebuilt and handed over.
    	mGallery.refreshUninstalled();
    	//重新加载下本地数据
    	loadManageDatas();
    	loadInstallDatas();
		loadThirdInstallDatas();
		mGallery.setMyGameData(MyGamegridViewdata);
		onItemChanged(0);
    }

    /**
     * 重新加载游戏管理的数据，有数据时才刷新界面
     */
    public void reloadFirstReload() {
        loadManageDatas();
        loadInstallDatas();
		loadThirdInstallDatas();
        // With an empty list the gallery keeps its previous data and focus is not moved.
        if (MyGamegridViewdata.size() > 0) {
            mGallery.setMyGameData(MyGamegridViewdata);
            onItemChanged(0);
        }
    }
	public void reload() {
	}

	public void pause() {
		// Stops the tab view's automatic focus; resume starts it again.
		mTabView.autoFocusStop();
	}

	public void resume() {
		mTabView.autoFocusStart();
	}

}
