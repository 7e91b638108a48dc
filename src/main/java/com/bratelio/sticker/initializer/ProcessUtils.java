/*
 * Works out once per process whether it is the app's main process or its FCM process, by finding
 * this pid among the running app processes, and caches the answers as flags that both query
 * methods share. It also keeps one GlobalState created at class load, returned by getSingleton.
 */
package com.bratelio.sticker.initializer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import app.util.GlobalState;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ProcessUtils {

    private static AtomicBoolean mainProcess;
    private static AtomicBoolean fcmProcess;
    private static String processName;

    private static final GlobalState singleton = new GlobalState();

    /**
     * Returns null if the system gives no list, if no entry has this pid, or if any exception is
     * thrown while asking.
     */
    private static ActivityManager.RunningAppProcessInfo getRunningProcessInfo(Context context) {
        ActivityManager.RunningAppProcessInfo processInfo = null;
        try {
            int myProcessId = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcessInfoList =
                    am.getRunningAppProcesses();
            if (runningProcessInfoList != null && !runningProcessInfoList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningProcessInfoList) {
                    if (runningProcessInfo.pid == myProcessId) {
                        processInfo = runningProcessInfo;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return processInfo;
    }

    public static GlobalState getSingleton() {
        return singleton;
    }

    private static void initProcessFlags(Context context) {
        // Both flags are set together under the class lock, so once both exist later calls skip
        // the lookup.
        if (mainProcess != null && fcmProcess != null) {
            return;
        }
        synchronized (ProcessUtils.class) {
            ActivityManager.RunningAppProcessInfo processInfo = getRunningProcessInfo(context);
            processName = processInfo == null ? "unknown" : processInfo.processName;
            // when the process can't be resolved, it counts as both main and FCM
            mainProcess = new AtomicBoolean(processInfo == null || TextUtils.equals(processInfo.processName, context.getPackageName()));
            fcmProcess = new AtomicBoolean(processInfo == null || processInfo.processName.endsWith(":fcm"));
        }
    }

    public static boolean isFcmProcess(Context context) {
        initProcessFlags(context);
        return fcmProcess.get();
    }

    public static boolean isMainProcess(Context context) {
        initProcessFlags(context);
        return mainProcess.get();
    }

    /**
     * Empty type returned by FrescoInitializer as its startup result.
     */
    static class FrescoStub {

    }

}
