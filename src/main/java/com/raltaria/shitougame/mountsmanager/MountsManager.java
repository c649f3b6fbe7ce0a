/*
 * Returns the usable bytes on the volume that holds a directory, using File.getUsableSpace, which
 * gives 0 when the path names no existing location.
 */
package com.raltaria.shitougame.mountsmanager;

import java.io.File;

/**
 * 存储挂载点
 */
public final class MountsManager {

    /** 目录所在存储的可用空间（字节） */
    public static long getAvailableSpace(String dir) {
        return new File(dir).getUsableSpace();
    }
}
