/*
 * Checks the cleaning model against Robolectric's emulated storage, package manager and activity
 * manager. JunkFileScanner and DataDirCleaner return byte totals and delete only when built with
 * true. ScoreCalculator turns background process counts, the network and free memory into scores,
 * and CleanCpu picks which packages to kill. Test files are sized with RandomAccessFile.setLength,
 * so byte totals are exact without writing any content.
 */
package com.raltaria.shitougame.model.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.raltaria.shitougame.model.GameApplication;
import com.raltaria.shitougame.model.clean.utils.ScoreCalculator;
import com.raltaria.shitougame.utils.MemorySpaceInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanScanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void mount() {
        // Storage must read as mounted before the external directory is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    private File file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // setLength creates the file at exactly size bytes.
        new RandomAccessFile(f, "rw").setLength(size);
        return f;
    }

    @Test
    public void logsInstalledApksAndLeftoverDataAreCountedThenDeleted() throws Exception {
        File log = file("logs/run.log", 1000);
        File apk = new File(root, "old.apk");
        // The copied package is counted as junk; its length is read after the copy.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath()); // this app's own, installed package
        File other = file("movie.mp4", 500);
        File leftover = file("android/data/com.gone.app/files/save.dat", 300);
        File kept = file("android/data/" + context.getPackageName() + "/keep.dat", 200);

        // The log's 1000 bytes plus the package's length make up the junk total; the movie file is
        // not counted.
        long junk = 1000 + apk.length();
        assertEquals(junk, new JunkFileScanner(context, false).cleanJunk());
        assertTrue(log.exists() && apk.exists());
        // The deleting pass reports the same total it frees.
        assertEquals(junk, new JunkFileScanner(context, true).cleanJunk());
        assertFalse(log.exists() || apk.exists());
        assertTrue(other.exists());

        // Only the 300-byte folder of a package that is not installed is counted; the 200 bytes
        // under this app's own package stay.
        assertEquals(300, new DataDirCleaner(context, false).cleanResidualData());
        assertTrue(leftover.exists());
        assertEquals(300, new DataDirCleaner(context, true).cleanResidualData());
        assertFalse(leftover.exists());
        assertTrue(kept.exists());
    }

    private void backgroundProcesses(int count) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each process gets its own name and a pid of 100 + i, and is marked cached so it
            // counts as background.
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("p" + i, 100 + i,
                    new String[] {"com.bg.app" + i});
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            list.add(p);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    @Test
    public void scoresFollowTheProcessBandsTheFortyProcessCutAndTheCap() {
        ScoreCalculator calculator = new ScoreCalculator();
        backgroundProcesses(8);
        // With eight cached processes, cpu 4 + net 4 + gpu 8 give 16.
        assertEquals(4 + 4 + 8, calculator.computeCpuNetGpuScore(context), 0);
        // Set so that the before score includes the storage part.
        ScoreCalculator.spaceScanDone = true;
        calculator.computeBeforeScore(context);
        assertEquals("46", GameApplication.scoreText); // cpu, net, gpu 16 + memory 0 + storage 30
        backgroundProcesses(40);
        // Forty or more background processes drop the cpu, net and gpu score to 0.
        assertEquals(0, calculator.computeCpuNetGpuScore(context), 0);
        // no processes cleaned: memory 50 + storage 30; forty cleaned: 5 + 5 + 50 + 30 + 10 = 100, shown as 99
        assertEquals(80, new ScoreCalculator().computeAfterScore(context, 0, 0, 0, 0, null));
        assertEquals(99, new ScoreCalculator().computeAfterScore(context, 40, 0, 0, 0, null));
    }

    @Test
    public void theAfterScoreFollowsTheNetworkEachTimeAndTheShareOfFreeMemory() {
        ScoreCalculator after = new ScoreCalculator();
        // cpu 4 + net 4 + gpu 8 + memory 50 + storage 30, the same on a second call
        assertEquals(96, after.computeAfterScore(context, 0, 4, 8, 4, null));
        // The second call matches the first, so no state carries over between calls.
        assertEquals(96, after.computeAfterScore(context, 0, 4, 8, 4, null));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the score falls by 4, the network part, and it is read again on
        // each call.
        assertEquals(92, after.computeAfterScore(context, 0, 4, 8, 4, null));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemorySpaceInfoUtils.getTotalMemory() * 6 / 10; // 60% free: 50 - 30 * 50 / 70
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 50 - 1500 / 70 is about 28.6 for memory, plus 30 for storage, reported as 58.
        assertEquals(58, new ScoreCalculator().computeAfterScore(context, 0, 0, 0, 0, null));
    }

    @Test
    public void aSystemPackageInSeveralProcessesIsNeverKilled() {
        PackageInfo system = new PackageInfo();
        system.packageName = "com.sys.app";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "com.sys.app";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(system);
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        // The system package runs alone in one process and shares another with com.bg.app.
        for (String[] packages : new String[][] { { "com.sys.app" }, { "com.sys.app", "com.bg.app" } }) {
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("p", 100 + list.size(), packages);
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            list.add(p);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
        new CleanCpu(context).scan();
        // Only the non-system package sharing a process is queued; the system package is left out
        // even where it shares a process.
        assertEquals("[com.bg.app]", CleanCpu.pendingKillPackages.toString());
    }
}
