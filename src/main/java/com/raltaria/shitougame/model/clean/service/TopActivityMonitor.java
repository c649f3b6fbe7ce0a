/*
 * Runs as a thread that shares AboutRunningTasksService's fields: topPackageName, recentPackages,
 * appInfoMap and the enabled flag. Each pass reads the top task and treats an unseen package as a
 * fresh launch. For a known package it uses enabled and the package's Record to decide whether to
 * query again. It raises pending notices when the launcher is in front and moves the package to
 * the end of recentPackages. Packages no longer running are then dropped from both collections.
 * Queries go online through dataListener when MyReceiver reports a network, otherwise to
 * queryByPackageName.
 */
package com.raltaria.shitougame.model.clean.service;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.raltaria.shitougame.model.clean.receiver.MyReceiver;
import com.raltaria.shitougame.model.clean.entity.Record;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Polls the foreground activity once a second until the service interrupts it at destroy.
 * recentPackages keeps seen packages with the most recent last, and appInfoMap holds one Record
 * for each.
 */
final class TopActivityMonitor extends Thread {

	final AboutRunningTasksService service;
    TopActivityMonitor(AboutRunningTasksService service) {
		this.service = service;
	}

	@Override
    public final void run() {
        while (!isInterrupted()) {
            // An empty task list (no task of this app is visible) has no top activity; check again
            // a second later.
            if (service.activityManager.getRunningTasks(1).isEmpty()) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so setting it again lets the
                    // while condition see it and end the loop.
                    interrupt();
                }
                continue;
            }
            ComponentName topActivity = AboutRunningTasksService.getTopTask(service).topActivity;
            service.topPackageName = topActivity.getPackageName();
            String className = topActivity.getClassName();
            // First sighting: the package is appended and given a new Record, and enabled is
            // cleared. The next pass finds it known and already last, so it does not query it
            // again.
            if (!service.recentPackages.contains(service.topPackageName)) {
                service.recentPackages.add(service.topPackageName);
                service.appInfoMap.put(service.topPackageName, new Record(service.topPackageName));
                service.enabled = false;
                Log.v("AboutRunningTasksService", "tasks not contains " + service.topPackageName + " className " + className);
                // Nothing is queried for a new package when isSelfInFront(service, 2) returns
                // true.
                if (!AboutRunningTasksService.isSelfInFront(service, 2)) {
                    boolean systemApp = false;
                    try {
                        ApplicationInfo appInfo = service.getPackageManager().getApplicationInfo(service.topPackageName, 0);
                        // Either flag
                        // makes the package a system app, and system apps are never queried. A
                        // failed lookup leaves the package counted as non-system.
                        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                            systemApp = true;
                        }else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            systemApp = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("AboutRunningTasksService", "NameNotFoundException", e);
                    }
                    if (!systemApp) {
                        // Query online when connected. Otherwise hand the package straight to
                        // queryByPackageName.
                        if (MyReceiver.networkConnected) {
                            service.dataListener.query(service.topPackageName);
                        }else {
                            AboutRunningTasksService.queryByPackageName(service, service.topPackageName);
                        }
                    }
                }
            }else {
                boolean isLauncherApp = service.isLauncherApp(service.topPackageName);
                Log.v("AboutRunningTasksService", "tasks contains " + service.topPackageName + " className " + className);
                // hasLaunched marks a query made in this pass, so the reordering step below does
                // not set enabled again straight after it.
                boolean hasLaunched = false;
                // A query starts only for a known, non-launcher package with enabled set, a Record
                // count of 1 and a label equal to the current class name. enabled is then cleared,
                // whatever isSelfInFront returns.
                if (!isLauncherApp && service.enabled) {
                    // Within this class a package is added to recentPackages and appInfoMap
                    // together and removed from both together, so a known package has a Record
                    // here.
                    Record record = (Record) service.appInfoMap.get(service.topPackageName);
                    if (record.getCount() == 1 && className.equals(record.getLabel())) {
                        if (!AboutRunningTasksService.isSelfInFront(service, 1)) {
                            if (MyReceiver.networkConnected) {
                                service.dataListener.query(service.topPackageName);
                            }else {
                                AboutRunningTasksService.queryByPackageName(service, service.topPackageName);
                            }
                            hasLaunched = true;
                        }
                        service.enabled = false;
                    }
                }
                // With the launcher on top and the screen on, pending notices go out as handler
                // messages 1 and 3. They are repeated every pass while the flags stay set.
                if (isLauncherApp && service.powerManager.isScreenOn()) {
                    if (service.speedupNoticePending) {
                        service.handler.sendEmptyMessage(1);
                    }
                    if (service.updatePending) {
                        service.handler.sendEmptyMessage(3);
                    }
                }
                // A known package that is not already last, other than CleanBridgeActivity, is
                // moved to the end: [A, B] with A on top becomes [B, A]. enabled is set so a later
                // pass can query it, unless isSelfInFront(service, 1) holds or a query ran this
                // pass.
                if (!((String) service.recentPackages.get(service.recentPackages.size() - 1)).equals(service.topPackageName) &&
                        !"com.raltaria.shitougame.model.clean.utils.CleanBridgeActivity".equals(className)) {
                    if (!AboutRunningTasksService.isSelfInFront(service, 1) && !hasLaunched) {
                        service.enabled = true;
                    }
                    Log.i("AboutRunningTasksService", "tasks.size()-1 not is " + service.topPackageName);
                    service.recentPackages.remove(service.topPackageName);
                    service.recentPackages.add(service.topPackageName);
                    Log.i("AboutRunningTasksService", "tasks.size()-1 is " + (String) service.recentPackages.get(service.recentPackages.size() - 1));
                    Log.v("AboutRunningTasksService", "isCheckTaskMap " + service.enabled);
                }
            }
            // Stale packages are collected first and removed afterwards, so recentPackages is not
            // changed under its own iterator.
            List removePkgs = new ArrayList();
            Iterator iterator = service.recentPackages.iterator();
            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                if (!service.isAppRunning(packageName)) {
                    removePkgs.add(packageName);
                }
            }
            Iterator iterator2 = removePkgs.iterator();
            while (iterator2.hasNext()) {
                String packageName = (String) iterator2.next();
                service.recentPackages.remove(packageName);
                service.appInfoMap.remove(packageName);
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                // Same as above: restores the flag that sleep cleared so the loop ends.
                interrupt();
            }
        }
    }
}
