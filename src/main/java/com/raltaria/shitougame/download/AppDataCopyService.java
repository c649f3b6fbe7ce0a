/*
 * A started service that copies a file or directory tree named by the datapath extra into the
 * resultpath directory under the same name. Each start runs on its own new thread and then stops
 * that start id. copyTree recurses through directories, and copy writes single files;
 * AppDownloadService also uses copy to write zip entries.
 */
package com.raltaria.shitougame.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 游戏数据复制服务：在后台线程中把数据目录datapath复制到resultpath下（同名目录），然后停止
 */
public class AppDataCopyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final File data = new File(intent.getStringExtra("datapath"));
        // Example: datapath /a/game with resultpath /b yields /b/game.
        final File target = new File(intent.getStringExtra("resultpath"), data.getName());
        new Thread() {
            @Override
            public void run() {
                try {
                    copyTree(data, target);
                } catch (IOException e) {
                    // 复制失败时留下已复制的部分
                }
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so overlapping copies keep it running.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed, the service is not restarted and the copy is not retried.
        return START_NOT_STICKY;
    }

    /** 复制文件或目录（含其中的文件） */
    private static void copyTree(File from, File to) throws IOException {
        File[] files = from.listFiles();
        // listFiles returns null for anything that is not a readable directory, and such a path is
        // then copied as a single file.
        if (files == null) {
            InputStream in = new FileInputStream(from);
            try {
                copy(in, to);
            } finally {
                in.close();
            }
            return;
        }
        to.mkdirs();
        for (File file : files) {
            copyTree(file, new File(to, file.getName()));
        }
    }

    /** 把输入流写入文件（输入流不关闭） */
    static void copy(InputStream in, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // The loop ends at end of stream, where read returns -1.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
