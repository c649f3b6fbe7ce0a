/*
 * Reports memory and storage figures in bytes: total RAM from the kernel's meminfo file, available
 * RAM from ActivityManager, and total and usable space on the data partition. formatSize turns a
 * byte count into readable text.
 */
package com.raltaria.shitougame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 内存和存储空间
 */
public class MemorySpaceInfoUtils {
    private final Context context;

    public MemorySpaceInfoUtils(Context context) {
        this.context = context;
    }

    /** 总内存（字节），读取/proc/meminfo */
    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                // Only the first line is read, and every non-digit is stripped from it, leaving
                // the kB figure; "MemTotal: 2048000 kB" becomes 2048000, and times 1024 gives
                // 2097152000 bytes.
                String line = reader.readLine();
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any read or parse failure, including a null first line, returns 0 instead of
            // throwing.
            return 0;
        }
    }

    /** 可用内存（字节） */
    public long getAvailableMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** 系统存储总空间（字节） */
    public long getTotalSpace() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    /** 系统存储可用空间（字节） */
    public long getFreeSpace() {
        // Usable space counts only what this app may write, which can be less than the partition's
        // free total.
        return Environment.getDataDirectory().getUsableSpace();
    }

    public String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
