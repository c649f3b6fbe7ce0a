/*
 * Hosts a two-tab game management screen: tab 0 shows download records and tab 1 shows installed
 * games. Each tab is backed by a list of GameRecord built here and handed to the UserViewPager.
 * Tab selection and paging report to each other through onChange and onPageSelected. The lists are
 * rebuilt from the database factories and GameApplication's shared lists on createView, reload and
 * reloadDownloadFinished. onFinishInflate must run first, because it finds the title, tab view and
 * pager that later calls use, and onstart and destroy register and unregister a package-added
 * receiver in a pair.
 */
package com.raltaria.shitougame.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.common.data.db.blackList.BlackListEntry;
import com.raltaria.common.data.db.game.DownloadGameInfo;
import com.raltaria.common.data.db.game.GameDownloadFactory;
import com.raltaria.common.data.db.game.GameInstalledFactory;
import com.raltaria.common.data.db.game.InstalledGameInfo;
import com.raltaria.common.data.db.game.GameRecord;
import com.raltaria.shitougame.R;
import com.raltaria.shitougame.UserGameActivity;
import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.install.LabeledItem;
import com.raltaria.shitougame.utils.MemorySpaceInfoUtils;
import com.raltaria.shitougame.utils.ScreenUtils;
import com.raltaria.shitougame.view.TabSelectListener;
import com.raltaria.shitougame.view.TitleView;
import com.raltaria.shitougame.view.UserGameTabView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserGameMasterView extends RelativeLayout implements OnPageChangeListener, TabSelectListener {
    private Context mContext;
    private TitleView mTitle;    
    private UserGameTabView mTabView;    
    
    /**
     * Tab currently in use, 0 for downloads and 1 for installed games; key handling and the
     * empty-list prompts read it.
     */
    private int mTabIndex;
    /**
     * Starts at -1 so the first onChange always counts as a tab change and moves the pager.
     */
    private int mLastIndex=-1;

    /**
     * Records for tab 1: installed games from the database, followed by third-party entries. The
     * list is cleared and refilled on each load, and the capacity of 64 only sizes the first
     * backing array.
     */
    private ArrayList InstallgridViewdata = new ArrayList(64);
    /**
     * Records for tab 0: in-progress downloads followed by stored download records.
     */
    private ArrayList ManagegridViewdata = new ArrayList(64);
    
    private GameInstalledFactory mInstallfactory;
    private GameDownloadFactory mDownloadfactory;
    
    private UserViewPager userviewPager;
    
    /**
     * Handles package-installed broadcasts once onStartReceiver registers it, and is given this
     * view.
     */
    BroadcastReceiver broadcastReceiverInstallApp= new UserGameMasterReceiver(this); 
    
    /**
     * Tab labels in display order, downloaded then uninstall, built by initTabData.
     */
    private ArrayList sTabDatas;    
    public UserGameMasterView(Context context) {
        this(context, null);
    }
    
    public UserGameMasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        
    }

    /**
     * Called back by the tab view, which has this view as its select listener. The prompt is
     * hidden first and is shown again only on a real change to an empty tab: downloadTag for tab 0
     * and pageTag for tab 1. Reselecting the same tab leaves the prompt hidden but still returns
     * focus to the page.
     */
    @Override
    public void onChange(int index) {
    	// Hide the prompt on UserGameActivity
    	((UserGameActivity)mContext).showPrompt(GONE, ((UserGameActivity)mContext).downloadTag);	
    	
        if(mLastIndex!=index){
            userviewPager.setCurrentItem(index);
            mTabIndex = index;
            if(mTabIndex==0){
    		    if(ManagegridViewdata.size()==0)
    			    ((UserGameActivity)mContext).showPrompt(VISIBLE,((UserGameActivity)mContext).downloadTag);	
    	    }else if (mTabIndex==1){
       		    if(InstallgridViewdata.size()==0)
    			    ((UserGameActivity)mContext).showPrompt(VISIBLE,((UserGameActivity)mContext).pageTag);	
            }
        }
        
        mLastIndex=index;
        userviewPager.requestPageFocus();
    }

     /**
     * keyCode:value keycode 
     * event:event action
     * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyLeftRight(int keyCode, KeyEvent event) {
    	boolean bHandle = false;
        // Left from tab 1 with no installed games selects tab 0, and right from tab 0 with no
        // downloads selects tab 1; the tab chosen does not depend on the other list's size.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            	if(mTabIndex==1&&InstallgridViewdata.size()==0){
            		if(ManagegridViewdata.size()==0){
	            		mTabView.tabSelected(0);
			        }else{
			        	mTabView.tabSelected(0);
			        }
            		bHandle=true;
            	}
            	break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:            
            	if(mTabIndex==0&&ManagegridViewdata.size()==0){
			        if(InstallgridViewdata.size()==0){
			        	mTabView.tabSelected(1);
			        }else{
			        	mTabView.tabSelected(1);
			        }
            		bHandle=true;
            	}
            	break;
           }
           // Left and right in any other case, and every other key, fall back to the base view's
           // onKeyDown.
           if (!bHandle) {
            bHandle = super.onKeyDown(keyCode, event);
        }
        return bHandle;
    }
    
    /**
     * Package broadcasts carry a package: URI, so without the data scheme the filter would never
     * match ACTION_PACKAGE_ADDED.
     */
    public void onStartReceiver(){
      IntentFilter intentFilter=new IntentFilter();
      intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
      intentFilter.addDataScheme("package");
      mContext.registerReceiver(broadcastReceiverInstallApp, intentFilter);
    }
    
    public void onStopReceiver(){
      // Android throws IllegalArgumentException for a receiver that is not registered, so this
      // must follow onStartReceiver.
      mContext.unregisterReceiver(broadcastReceiverInstallApp);
    }
    
    /**
     * Needs onFinishInflate to have run, since loadDatas uses the title, tab view and pager.
     */
    public void createView(int tabIndex) {
        mTabIndex=tabIndex;
        loadDatas();
    } 
    
    public void initView(int elementIndex, String viewname){
    	// Replaces the title that loadDatas set with viewname.
    	mTitle.setText(viewname);
    	loadFirst();
    }  
    
    /**
     * Does nothing until inflation has found the pager. Third-party entries are appended after the
     * installed query, so the duplicate check by package name sees the fresh database records.
     */
    public void reload(){
        if(userviewPager !=null){
            loadInstallDatas();
            loadManageDatas();
            loadThirdInstallDatas();
            userviewPager.loadPage(1, InstallgridViewdata);
            userviewPager.loadPage(0, ManagegridViewdata);
        }    
    }

    public void reloadDownload(){
        userviewPager.refreshDownloadPage();
    }

    public void loadFirst(){
    }
    
    public void reloadDatas(){
    }
    
    /**
     * Rebuilds only the download list, leaving tab 1's records as they are.
     */
    public void reloadDownloadFinished(){
    	if(userviewPager!=null){                        
        	loadManageDatas();
        	userviewPager.loadPage(0, ManagegridViewdata);
        }
    }
    
    public void EnterLongPress(){
        userviewPager.longPressDownloadPage();
    }
    
    /**
     * The tab view's auto focus starts and stops with the host's resume and pause.
     */
    public void resume() {    	
		mTabView.autoFocusStart();
    }

    public void pause() {
    	mTabView.autoFocusStop();
    }

    public void onstart(){
        onStartReceiver();
    }
    
    private void clear() {
    }
    
    /**
     * Unregistering here requires an earlier onstart; afterwards the pager's pages are released.
     */
    public void destroy() {
    	onStopReceiver();
    	userviewPager.destroyPages();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int postion, float positionOffSet, int positionOffSetPixel) {

    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the tab strip in step when the user pages the pager directly.
        mTabView.tabSelected(index);
    }
    
    private void initTabData() {
    	sTabDatas = new ArrayList(1);
        // The loop body runs once, so the list ends with exactly two labels.
        for (int i = 0; i <= 0; i++) {
            sTabDatas.add(new LabeledItem(mContext.getResources().getString(R.string.usergame_game_downloaded)));
            sTabDatas.add(new LabeledItem(mContext.getResources().getString(R.string.usergame_game_uninstall)));
        }
    }
    
    /**
     * Order of the full build: tab labels, title, removing old tabs, filling both lists, handing
     * the lists to the pager, creating tabs at mTabIndex, and finally the storage bar.
     */
    protected void loadDatas() {
        initTabData();
        mTitle.setText(mContext.getResources().getString(R.string.usergame_game_manage));
        mTabView.removeAllTabs();        
        loadInstallDatas();      
        loadManageDatas();
        loadThirdInstallDatas();
        userviewPager.initPages(InstallgridViewdata, ManagegridViewdata);
        mTabView.createView(sTabDatas, mTabIndex);
        initStatusUsefulAndSystemSpace();
    }

    protected void loadInstallDatas(){
    	// A null query leaves the previous list in place; otherwise each InstalledGameInfo becomes
    	// a new GameRecord copied field by field.
    	if(mInstallfactory == null) {
    		mInstallfactory=new GameInstalledFactory(mContext);
        }
    	
        ArrayList tempList=mInstallfactory.queryAll();
        if(tempList!=null){
           if(InstallgridViewdata.size()>0)
        	   InstallgridViewdata.clear();
           
           for (int i=0; i<tempList.size(); i++){
        	   GameRecord item= new GameRecord();
               item.poster=((InstalledGameInfo)tempList.get(i)).poster;
               item.iconPath=((InstalledGameInfo)tempList.get(i)).iconPath;
               item.status=((InstalledGameInfo)tempList.get(i)).status;
               item.version=((InstalledGameInfo)tempList.get(i)).version;
               item.localPath=((InstalledGameInfo)tempList.get(i)).localPath; 
               item.name=((InstalledGameInfo)tempList.get(i)).name;
               item.packageName = ((InstalledGameInfo)tempList.get(i)).packageName;
               item.apkPath=((InstalledGameInfo)tempList.get(i)).apkPath; 
               item.downloadUrl=((InstalledGameInfo)tempList.get(i)).downloadUrl;
               item.size=((InstalledGameInfo)tempList.get(i)).size;
               InstallgridViewdata.add(item);
           }
        }
    }
    
    /**
     * In-progress entries from GameApplication.downloadItems come first, followed by factory
     * records, which are marked with sourceType -1. A null factory result leaves the list
     * unchanged, including the downloadList part.
     */
    protected void loadManageDatas(){
    	if (mDownloadfactory == null) {
    		mDownloadfactory=new GameDownloadFactory(mContext);
        }
    	
        ArrayList templist= mDownloadfactory.queryAll();    
        if(templist!=null){
           if(ManagegridViewdata.size()>0)
               ManagegridViewdata.clear();         
           // Items from the application's download list
           for (int j=0;j<GameApplication.downloadItems.size();j++){
        	   GameRecord item= new GameRecord();
        	   item.poster=GameApplication.downloadItems.get(j).poster;
               item.iconPath=GameApplication.downloadItems.get(j).iconPath;
               item.status=GameApplication.downloadItems.get(j).status;
               item.version=GameApplication.downloadItems.get(j).version;
               item.localPath=GameApplication.downloadItems.get(j).localPath; 
               item.name=GameApplication.downloadItems.get(j).name;
               item.apkPath=GameApplication.downloadItems.get(j).apkPath; 
               item.downloadUrl=GameApplication.downloadItems.get(j).downloadUrl;
               item.size=GameApplication.downloadItems.get(j).size;
               item.progress=GameApplication.downloadItems.get(j).progress;
               item.sourceType=GameApplication.downloadItems.get(j).sourceType;
               // gameId is copied only for in-progress entries.
               item.gameId=GameApplication.downloadItems.get(j).gameId;
               ManagegridViewdata.add(item);
           }
           for (int i=0;i<templist.size();i++){
        	   GameRecord item= new GameRecord();
               item.poster=((DownloadGameInfo)templist.get(i)).poster;
               item.iconPath=((DownloadGameInfo)templist.get(i)).iconPath;
               item.status=((DownloadGameInfo)templist.get(i)).status;
               item.version=((DownloadGameInfo)templist.get(i)).version;
               item.localPath=((DownloadGameInfo)templist.get(i)).localPath; 
               item.name=((DownloadGameInfo)templist.get(i)).name;
               item.apkPath=((DownloadGameInfo)templist.get(i)).apkPath; 
               item.downloadUrl=((DownloadGameInfo)templist.get(i)).downloadUrl;
               item.size=((DownloadGameInfo)templist.get(i)).size;
               item.progress=((DownloadGameInfo)templist.get(i)).progress;
               // -1 marks records read from the download database, while in-progress entries keep
               // their own sourceType.
               item.sourceType=-1;
               ManagegridViewdata.add(item);
           }
        }
    }
    
    /**
     * Appends third-party entries whose package name is not already in the installed list, with
     * sourceType 1, null paths and size 0. Each added entry joins the list being searched, so
     * repeated package names in installedGameList, or repeated calls, add nothing new.
     */
    protected void loadThirdInstallDatas(){
        // Each entry needs a non-null package name, since equals is called on it. The search is
        // linear for each entry: 5 entries against 20 records take up to 100 comparisons.
        List<BlackListEntry> theList =GameApplication.installedGameList;
        for (int i=0; i<theList.size(); i++){
        	//Check if it have repeat item
        	BlackListEntry data=theList.get(i);
        	int j=0;
        	for(j=0;j<InstallgridViewdata.size();j++){
        	    if(data.getPackageName().equals(((GameRecord)InstallgridViewdata.get(j)).packageName))
        		    break;
        	}
        	// j reaches the list size only when no break happened, which means no record has this
        	// package name.
        	if(j>=InstallgridViewdata.size()){
        	    GameRecord item= new GameRecord();
                item.poster=null;
                item.iconPath=null;
                item.status=1;
                item.version=data.getVersion();
                item.localPath=null; 
                item.name=data.getGameName();
                item.packageName = data.getPackageName();
                item.apkPath=data.getApkPath(); 
                item.downloadUrl=null;
                item.size=0;
                item.sourceType = 1;
                // Replaces the status of 1 set above, so the entry's own status is the one kept.
                item.status=data.getStatus();
                item.extra=data.getExtra();
                InstallgridViewdata.add(item);
        	}
        }
    }

    /***
     *  Views showing system and available space
     */
    TextView textUseful;
    TextView textSystem;
    TextView partUseless;
    TextView partUseful;
    MemorySpaceInfoUtils memorySpaceInfoUtils;
    /**
     * Sizes the storage bar from screen metrics and splits it by free space. For example, 25 GB
     * free of 100 GB formats as "25" and gives weights of 75 used and 25 free. A ratio of 1/3
     * formats as "33.33", so the two weights still sum to 100.
     */
    private void initStatusUsefulAndSystemSpace(){
        LinearLayout  tv_status_space_part = (LinearLayout) findViewById(R.id.tv_status_space_part);
        ViewGroup.LayoutParams lps = tv_status_space_part.getLayoutParams();
        lps.width = ScreenUtils.getScreenWidth()*2;
        lps.height = GameApplication.screenHeight/36;
        tv_status_space_part.setLayoutParams(lps);
        tv_status_space_part.setPadding(GameApplication.itemPadding,0,GameApplication.itemPadding,0);
        memorySpaceInfoUtils = new MemorySpaceInfoUtils(mContext);
        long totalSize = memorySpaceInfoUtils.getTotalSpace();
        long freeSize = memorySpaceInfoUtils.getFreeSpace();
        // Locale.US keeps the decimal separator a dot so Float.valueOf can parse the text, and
        // values up to 100 get no grouping commas.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        //@設置精確到小數點後2位
        numberFormat.setMaximumFractionDigits(2);
        //@計算空間占比大小
        String freeSize_percent = numberFormat.format(((float)freeSize/(float)totalSize)*100);
        float freeSize_part = Float.valueOf(freeSize_percent);
        textUseful = (TextView) findViewById(R.id.tv_status_space_usefulspase);
        textUseful.setPadding(0,0,GameApplication.itemPadding,0);
        textSystem = (TextView) findViewById(R.id.tv_status_space_systemspace);
        textSystem.setPadding(GameApplication.itemPadding,0,0,0);
        String SizeTotalStr = memorySpaceInfoUtils.formatSize(mContext,totalSize);
        String freeSizeStr= memorySpaceInfoUtils.formatSize(mContext,freeSize);
        // setTextSize with one float argument uses scaled pixels, so the text size is the screen
        // width divided by 60.
        textUseful.setTextSize(GameApplication.screenWidth/60.0F);
        textUseful.setText("可用空间:"+freeSizeStr);
        textSystem.setTextSize(GameApplication.screenWidth/60.0F);
        textSystem.setText("系统空间:"+SizeTotalStr);
        partUseless =(TextView) findViewById(R.id.tv_status_space_part_uselessspase);
        partUseful =(TextView) findViewById(R.id.tv_status_space_part_usefulspase);
        // A zero width with a weight makes the LinearLayout divide the bar by weight: used space
        // gets 100 minus the free percent.
        partUseless.setLayoutParams(new LinearLayout.LayoutParams(0,GameApplication.screenHeight/54,(100-freeSize_part)));
        partUseful.setLayoutParams(new LinearLayout.LayoutParams(0,GameApplication.screenHeight/54,freeSize_part));
    }
	
	/**
	 * L1 and R1 step the tab left or right and stop at the first and last tab, the last being the
	 * tab view's child count minus one. The center key and both shoulder keys always return true,
	 * and other keys return the base onKeyUp result.
	 */
	public boolean keypush(int keyCode, KeyEvent event) {
        boolean bret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        	userviewPager.dispatchKeyToPage(keyCode, event);
        	break;

        case KeyEvent.KEYCODE_BUTTON_L1:
            if (mTabIndex > 0) {
            	mTabIndex--;
                mTabView.tabSelected(mTabIndex);
            }
            break;

        case KeyEvent.KEYCODE_BUTTON_R1:
            if (mTabIndex < mTabView.getChildCount() - 1) {
            	mTabIndex++;
                mTabView.tabSelected(mTabIndex);
            } 

            break;

        default:
            bret = super.onKeyUp(keyCode, event);
            break;
        }
        return bret;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title's layout params are changed in place from GameApplication's values. This view
        // listens to both the tab view and the pager, which keeps tab and page selection in step.
        userviewPager = (UserViewPager) findViewById(R.id.user_viewpage);

        mTitle = (TitleView) findViewById(R.id.usergame_title);
        LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
        params.topMargin = GameApplication.topMargin;
        params.leftMargin = GameApplication.leftMargin;
        params.height = GameApplication.titleHeight;
        params.width = GameApplication.titleWidth;
        mTabView = (UserGameTabView) findViewById(R.id.usergame_tablayout);
        mTabView.setSelectChanngeListener(this);        
        
        userviewPager.setOnPageChangeListener(this);
    }
}
