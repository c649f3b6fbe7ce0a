/*
 * Computes a device performance grade from CPU load and CPU hardware, storage, memory and
 * Bluetooth state, then stores it in the application. calculateGrade is the entry point: it calls
 * calculateCpuScore, which takes /proc/stat samples through sampleCpuUsage and adds a hardware
 * estimate from the core count, the maximum frequency and an ARMv7 check. The sampling fields
 * carry the previous counters between samples, so each reading is a delta. Storage figures come
 * from StatFs and DeviceInfo, memory from DeviceInfo, and the Bluetooth result is cached in
 * GameApplication.
 */
package com.raltaria.shitougame.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.raltaria.shitougame.model.GameApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.Locale;

public class GradeValueUtils {

    Context context;

    public GradeValueUtils(Context context) {
        this.context = context;
    }

    double cpuUsage = 0;
    /**
     * Counters from the previous /proc/stat sample; they start at zero, so the first sample of a
     * new instance measures usage since boot rather than over the 800 ms gap.
     */
    long prevTotalCpuTime = 0;
    long prevIdleCpuTime = 0;
    float spareGrade = 0;

    long spareTotal = 0;

    DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Returns a load score, 0 to 18 from the average usage or a fixed 9 when sampling is skipped,
     * plus a hardware score. Sampling blocks the calling thread for about 2.4 seconds, because it
     * also sleeps after the third sample.
     */
    private float calculateCpuScore() {
        float score;
        if (!GameApplication.skipCpuSampling) {
            // average the CPU usage over three samples taken 800 ms apart
            int times = 3;
            float average = 0;
            while (times != 0) {
                sampleCpuUsage();
                average += Math.round(cpuUsage);
                times--;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Example: samples of 30, 40 and 50 percent give an average of 40, so the score is (1
            // - 0.4) * 18 = 10.8.
            score = (1 - ((average / 3) / 100)) * 18;
        } else {
            score = 9f;
        }
        float cpuScore;
        // A nonzero preset replaces the hardware estimate, and zero means it is computed from the
        // CPU.
        if (GameApplication.presetCpuGrade != 0) {
            cpuScore = GameApplication.presetCpuGrade;
        } else {
            if (!isArmV7Cpu()) {
                // Example: 8 cores at 2.0 GHz on a non-ARMv7 CPU give 8 + 0.5 * 2 = 9; on ARMv7, 4
                // cores at 1.5 GHz give 4 * 1.5 * 0.5 / 1.25 = 2.4.
                cpuScore = countCpuCores() + 0.5f * readMaxCpuFrequency();
            } else {
                cpuScore = countCpuCores() * readMaxCpuFrequency() * 0.5f / 1.25f;
            }
        }
        score = score + cpuScore;
        return score;
    }

    private void sampleCpuUsage() {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            // The first line starts with "cpu" and two spaces, so splitting on one space leaves an
            // empty token at index 1; indexes 2 to 4 are user, nice and system time, and index 5
            // is idle time.
            String[] toks = load.split(" ");
            long currentTotalCpuTime = Long.parseLong(toks[2]) +
                    Long.parseLong(toks[3]) + Long.parseLong(toks[4]);
            long currentIdleCpuTime = Long.parseLong(toks[5]);
            // Busy delta over busy plus idle delta: 200 busy and 600 idle ticks since the last
            // sample give 25 percent.
            cpuUsage = (currentTotalCpuTime - prevTotalCpuTime) * 100f /
                    (currentTotalCpuTime - prevTotalCpuTime + currentIdleCpuTime - prevIdleCpuTime);
            prevTotalCpuTime = currentTotalCpuTime;
            prevIdleCpuTime = currentIdleCpuTime;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private float countCpuCores() {
        float cores;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter(this));
            // listFiles returns null when the directory cannot be listed; the resulting
            // NullPointerException is caught below, and the count falls back to 1.
            cores = files.length;
        } catch (Exception ex) {
            Log.d("nena", "CPU Count: Failed.");
            ex.printStackTrace();
            cores = 1;
        }
        return cores;
    }

    private static float readMaxCpuFrequency() {
        FileReader frun = null;
        BufferedReader brun = null;
        int maxFrequency = 0;
        try {
            String CPU_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            File fileCpu = new File(CPU_DIR);
            if (!fileCpu.exists()) {
                // A missing file yields 1 GHz, while an IOException while reading leaves
                // maxFrequency at 0, so the method returns 0.
                return 1;
            }
            frun = new FileReader(CPU_DIR);
            brun = new BufferedReader(frun);
            maxFrequency = Integer.parseInt(brun.readLine().trim());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (frun != null) {
                try {
                    frun.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (brun != null) {
                try {
                    brun.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // frequency in GHz, rounded to two fraction digits
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(2);
        // The file holds kHz, so 1804800 becomes 1.8048 and is formatted as "1.8"; Locale.US keeps
        // a period as the decimal separator, which Float.valueOf needs.
        return Float.valueOf(format.format(maxFrequency / 1000f / 1000f));
    }

    private static boolean isArmV7Cpu() {
        boolean isv7 = false;
        // An x86 ABI returns false without reading /proc/cpuinfo.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            isv7 = false;
        } else {
            try {
                String temp;
                byte[] b = new byte[1024];
                RandomAccessFile raf = new RandomAccessFile("/proc/cpuinfo",
                        "r");
                // Only the first 1024 bytes are read, so "ARMv7" is found only if it appears
                // within them.
                raf.read(b);
                raf.close();

                temp = new String(b);
                // 去除0字符后面的字符串
                int index = temp.indexOf(0);
                if (index != -1) {
                    temp = temp.substring(0, index);
                }
                isv7 = temp.contains("ARMv7");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return isv7;
    }

    /**
     * Truncates the summed grade to a long, stores it in GameApplication and returns it.
     */
    public final long calculateGrade() {
        float cpuGrade = calculateCpuScore();
        float spaceGrade = 0;
        float ramGrade = 0;
        float blueToothGrade = 0;

        long freeStorage = deviceInfo.getAvailableStorageSize();
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long totalBlock = stat.getBlockCount();
        long total = totalBlock * blockSize;
        long totalMb = total / 1024 / 1024;
        long totalGB = totalMb / 1024;
        // Tier bonus on total data partition size: 2 from 2 GB up, 1.2 from 1 GB, 0.6 from 500 MB,
        // otherwise 0.
        if (totalGB >= 2) {
            spaceGrade = 2;
        } else if (totalGB >= 1 && totalGB < 2) {
            spaceGrade = 1.2f;
        } else if (totalMb >= 500 && totalGB < 1) {
            spaceGrade = 0.6f;
        }

        // The free share plus 0.4, times 18, reaches the cap of 18 once the free share is 0.6 or
        // more; 30 percent free gives (0.3 + 0.4) * 18 = 12.6.
        float spaceScore = ((float) freeStorage / total + 0.4f) * 18f;
        if (spaceScore < 18) {
            spaceGrade = spaceGrade + spaceScore;
        } else {
            spaceGrade += 18;
        }
        long freeInternalMemory = deviceInfo.getFreeInternalMemory();
        long totalInternalMemory = deviceInfo.getTotalInternalMemory();
        // Memory bonus tiers are 2 from 16, 1.6 from 8 and 1.2 from 4 whole units after three
        // divisions by 1024, otherwise 0.
        long totalRamGB = totalInternalMemory / 1024 / 1024 / 1024;
        if (totalRamGB >= 16) {
            ramGrade = 2;
        } else if (totalRamGB >= 8 && totalRamGB < 16) {
            ramGrade = 1.6f;
        } else if (totalRamGB >= 4 && totalRamGB < 8) {
            ramGrade = 1.2f;
        }
        // Same formula and cap as storage: 50 percent free gives 0.9 * 18 = 16.2.
        float ramScore = ((float) freeInternalMemory / totalInternalMemory + 0.4f) * 18f;
        if (ramScore < 18) {
            ramGrade = ramGrade + ramScore;
        } else {
            ramGrade += 18;
        }

        // a stored value of 1 means the Bluetooth grade has not been determined yet
        if (GameApplication.bluetoothGrade != 1) {
            blueToothGrade = GameApplication.bluetoothGrade;
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The stored result is 3 or 0, never 1, so the adapter is checked only until the
            // cached value changes from 1.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                GameApplication.bluetoothGrade = 3f;
                blueToothGrade = 3f;
            } else {
                GameApplication.bluetoothGrade = 0;
                blueToothGrade = 0;
            }
        }

        // Adds a constant 37 (30 + 5 + 2); for example, space 14.6, CPU 19.8, memory 13.8 and
        // Bluetooth 3 sum to 88.2 and truncate to 88.
        long standardGrade = (long) (spaceGrade + (cpuGrade + 30f) + ramGrade + blueToothGrade + 5f + 2f);
        // The grade is set before saveGradeValue is called, so the save sees the new value.
        GameApplication.setGradeValue(standardGrade + "");
        GameApplication.saveGradeValue();
        return standardGrade;
    }
}
