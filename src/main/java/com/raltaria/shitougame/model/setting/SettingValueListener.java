/*
 * Handles left (0) and right (1) actions from a setting row. Each moves the selector's index
 * cyclically through its values, shows the new value's label and saves it under the setting key;
 * other action codes do nothing.
 */
package com.raltaria.shitougame.model.setting;

import com.raltaria.shitougame.view.setting.OnSettingValueChangeListener;

final class SettingValueListener implements
		OnSettingValueChangeListener {
	SettingValueListener(SettingValueSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onValueChanged(int action) {
		if (action == 0) { // 往左选择
			// With three values, left from index 0 wraps to 2, and right from index 2 wraps to 0.
			if (selector.index > 0)
				selector.index--;
			else
				selector.index = selector.values.length -1;// 到头了,回到最尾
			selector.currentValue = selector.values[selector.index];
			selector.itemView.setValueTxt((String) selector.valueLabels
					.get(selector.currentValue));
			// 通知存储器保存该值
			selector.settingFactory.saveValue(selector.settingKey,
					selector.currentValue);
		} else if (action == 1) { // 往右选择
			if (selector.index < selector.values.length -1)
				selector.index++;
			else
				selector.index = 0;// 到尾了,回到最前
			selector.currentValue = selector.values[selector.index];
			selector.itemView.setValueTxt((String) selector.valueLabels
					.get(selector.currentValue));
			// 通知存储器保存该值
			selector.settingFactory.saveValue(selector.settingKey, selector.currentValue);
		}
	}

	final SettingValueSelector selector;
}
