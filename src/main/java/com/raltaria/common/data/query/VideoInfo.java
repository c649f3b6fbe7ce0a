/*
 * Holds the result of one video-app check: the inherited id, package name and app label plus a
 * level, two links and an app type, filled by the parser from one JSON entry and printed together
 * by toString.
 */
package com.raltaria.common.data.query;

import java.io.Serializable;

/**
 * 影视应用检测请求结果
 */
public final class VideoInfo extends BaseAppInfo implements
		Serializable {
	/**
	 * Filled from the integer "apptype" JSON key; stays 0 when the entry lacks that key.
	 */
	private int appType;
	private String level;
	private String link;
	private String linkTwo;

	public final String getLevel() {
		return this.level;
	}

	public final void setAppType(int appType) {
		this.appType = appType;
	}

	public final void setLevel(String level) {
		this.level = level;
	}

	public final String getLink() {
		return link;
	}

	public final String getLinkTwo() {
		return linkTwo;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final int getAppType() {
		return appType;
	}

	public final void setLinkTwo(String linkTwo) {
		this.linkTwo = linkTwo;
	}

	@Override
	public final String toString() {
		return "VideoInfo [_id=" + this.rowId + ", id=" + this.id
				+ ", packageName=" + this.packageName + ", appLabel=" + this.appLabel
				+ ", level=" + this.level + ", link=" + this.link
				+ ", linkTwo=" + this.linkTwo + ", apptype="
				+ this.appType + "]";
	}
}
