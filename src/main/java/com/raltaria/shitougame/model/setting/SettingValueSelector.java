/*
 * Builds the cyclic value list for one setting from the keys of a value-to-label map and starts at
 * the saved value. It wires the row view to a SettingValueListener that edits this object's fields
 * directly.
 */
package com.raltaria.shitougame.model.setting;

import com.raltaria.common.data.local.PlaySettingFactory;
import com.raltaria.shitougame.view.setting.OnSettingValueChangeListener;
import com.raltaria.shitougame.view.setting.SettingSelectItem;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 设置项选项选择器
 * 外部提供设置的数据值和标签的对照表-valueLabels,设置的数据关键字-settingKey,
 * 以及展示此选项的视图-itemView,选择器在视图中左右切换设置值并保存
 */
public final class SettingValueSelector {
	HashMap valueLabels; // 值-标签对照表
	String settingKey;
	SettingSelectItem itemView;
	int currentValue;
	int index; // 当前值存在的下标位置
	int values[]; // 所有可选的数据值
	PlaySettingFactory settingFactory;
	private OnSettingValueChangeListener listener;

	public SettingValueSelector(String title, String key,
			PlaySettingFactory factorySource, HashMap vl, int defaultValue,
			SettingSelectItem Item) {
		listener = new SettingValueListener(this);
		settingFactory = factorySource;
		currentValue = factorySource.getValue(key, defaultValue);
		settingKey = key;
		valueLabels = vl;
		itemView = Item;
		// 动态生成数据值表
		values = new int[vl.keySet().size()];
		int i = 0;
		for (Iterator<Integer> it = vl.keySet().iterator(); it.hasNext();) {
			int level = it.next();
			// If the saved value is not a key, index stays 0 while currentValue keeps the saved
			// value.
			if (level == currentValue)
				index = i; // 记录当前的数据索引
			values[i] = level;
			i++;
		}
		// 实现视图初始化
		itemView.initItemViews(title, (String) vl.get(currentValue));
		itemView.setOnItemValueChanngeListener(listener);
	}
}
