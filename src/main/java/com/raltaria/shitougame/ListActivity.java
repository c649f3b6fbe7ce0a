/*
 * Game list screen. It reads the list id (default 1) and the list name from the launching Intent,
 * inflates the list layout and passes both values to ListMasterLayout.createView. The static
 * currentListType is shared by all instances and is set back to LIST_PAGE_UNKOWN in onDestroy.
 */
package com.raltaria.shitougame;

import android.content.Intent;
import android.os.Bundle;

import com.raltaria.shitougame.base.BaseActivity;
import com.raltaria.shitougame.type.ListPageType;
import com.raltaria.shitougame.view.list.ListMasterLayout;

/**
 * List游戏列表Activity
 */
public class ListActivity extends BaseActivity {
    /** 当前列表页的类型 */
	public static ListPageType currentListType = ListPageType.LIST_PAGE_UNKOWN;
	/**定义成员变量和数据成员 */
	private ListMasterLayout listLayout;
	/**
	 * Starts empty, but becomes null when the Intent lacks LIST_NAME_EXTRA, because getStringExtra
	 * returns null in that case.
	 */
	private String listName="";
	private int listId;

	/**
	 * 
	 * 描述：初始化中心区域/成员变量和数据成员赋值
	 * @param savedInstanceState
	 * @see com.raltaria.shitougame.base.BaseActivity#onCreate(android.os.Bundle)
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**接收传递过来的数据默认值是1*/
		Intent mIntent = getIntent();
		if (mIntent!= null) {
			listId = mIntent.getIntExtra("LIST_ID_EXTRA",1);
			listName=mIntent.getStringExtra("LIST_NAME_EXTRA");
		} 
		setContentView(R.layout.activity_list);
		listLayout = (ListMasterLayout) findViewById(R.id.list_layout);
		// The content view must be set before this lookup, otherwise findViewById cannot find
		// list_layout.
		listLayout.createView(listId,listName);
	}
    
	/**
	 * 
	 * 描述：释放资源
	 * @see android.app.Activity#onDestroy()
	 */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// 恢复成初始化值
		ListActivity.currentListType = ListPageType.LIST_PAGE_UNKOWN;
		listLayout.destroy();
	}
    
    /* (non-Javadoc)
	 *@see android.app.Activity#onStart()
	 */
    @Override
    protected void onStart() {
    	super.onStart();
    }
}
