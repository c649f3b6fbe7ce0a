/*
 * Plain public-field holder; nothing here checks md5 against the downloaded file.
 */
package com.raltaria.common.data.cms.entity;

/**
 * CMS下发的图片：地址和文件的MD5（小写十六进制）
 */
public class RemoteImage {
    public String url;
    public String md5;
}
