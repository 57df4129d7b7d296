/*
 * Gives JavaScript a single snapshot of device and app statistics through a promise. CPU usage
 * comes from two reads of the aggregate line in /proc/stat taken 500 ms apart. Memory comes from
 * ActivityManager, and network bytes come from TrafficStats for this app's uid. Memory and traffic
 * are reported in mebibytes, and any failure while building the snapshot rejects with
 * SYSTEM_STATS_ERROR.
 */
package com.quavilin.aistory

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.TrafficStats
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.RandomAccessFile

class SystemInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * JavaScript looks up this module by this name.
     */
    override fun getName() = "SystemInfo"

    @ReactMethod
    fun getSystemStats(promise: Promise) {
        try {
            // Byte counts are divided by 1024 twice. For example, a totalMem of 8589934592 bytes
            // becomes 8192.0.
            val result = Arguments.createMap().apply {
                // getCpuUsage sleeps for 500 ms, so the whole call blocks its thread for at least
                // that long.
                putDouble("cpuUsage", getCpuUsage().toDouble())
                val memInfo = getMemoryInfo()
                putDouble("totalMemory", memInfo.totalMem / 1024.0 / 1024.0)
                putDouble("availableMemory", memInfo.availMem / 1024.0 / 1024.0)
                // If the uid lookup fails, -1 is passed on to TrafficStats as the uid.
                val uid = getAppUid()
                putDouble("networkRx", TrafficStats.getUidRxBytes(uid) / 1024.0 / 1024.0)
                putDouble("networkTx", TrafficStats.getUidTxBytes(uid) / 1024.0 / 1024.0)
                putDouble("gpuUsage", getGpuUsage().toDouble())
            }
            promise.resolve(result)
        } catch (e: Exception) {
            Log.e("SystemInfo", "Failed to get system stats", e)
            promise.reject("SYSTEM_STATS_ERROR", e.message ?: "Unknown error")
        }
    }

    private fun getCpuUsage(): Float {
        // Worked example: if total goes from 1000 to 1100 and idle goes from 800 to 860, the diffs
        // are 100 and 60, so usage is (100-60)/100*100 = 40%.
        try {
            // 读取第一次样本
            var reader = RandomAccessFile("/proc/stat", "r")
            var firstLine = reader.readLine()
            reader.close()
            // Splitting on \s+ handles runs of spaces, and drop(1) removes the "cpu" label, so
            // parts[3] is the idle counter.
            var parts = firstLine.split("\\s+".toRegex()).drop(1)
            if (parts.size < 5) {
                println("Invalid firstLine: $firstLine")
                return 0f
            }
            val idle1 = parts[3].toLongOrNull() ?: return 0f
            // Tokens that can't be parsed count as 0 toward the total instead of aborting.
            val total1 = parts.sumOf { it.toLongOrNull() ?: 0L }
            println("First sample - total1: $total1, idle1: $idle1")

            // 等待一小段时间以获取第二部分样本
            Thread.sleep(500) // 500ms interval

            // 读取第二部分样本
            reader = RandomAccessFile("/proc/stat", "r")
            // The file is opened again so that this read returns new counters rather than the
            // first sample's.
            firstLine = reader.readLine()
            reader.close()
            parts = firstLine.split("\\s+".toRegex()).drop(1)
            if (parts.size < 5) {
                println("Invalid secondLine: $firstLine")
                return 0f
            }
            val idle2 = parts[3].toLongOrNull() ?: return 0f
            val total2 = parts.sumOf { it.toLongOrNull() ?: 0L }
            println("Second sample - total2: $total2, idle2: $idle2")

            // 计算使用率
            val totalDiff = (total2 - total1).toFloat()
            val idleDiff = (idle2 - idle1).toFloat()
            println("Diff - totalDiff: $totalDiff, idleDiff: $idleDiff")

            // If the counters did not move, totalDiff is 0, and this check stops a division by
            // zero.
            if (totalDiff <= 0f) {
                println("Invalid totalDiff: $totalDiff")
                return 0f
            }
            // Counters that went backwards would give a negative or above-100 result, so 0 is
            // reported instead.
            if (idleDiff < 0f || totalDiff < idleDiff) {
                println("Inconsistent diff - totalDiff: $totalDiff, idleDiff: $idleDiff")
                return 0f
            }
            println("Calculated usage: ${(totalDiff - idleDiff) / totalDiff * 100}")
            return ((totalDiff - idleDiff) / totalDiff * 100).coerceIn(0f, 100f)
        } catch (e: Exception) {
            // A missing or unreadable /proc/stat, or a null line, ends up here, so JS sees 0 for
            // both failure and an idle CPU.
            println("Error in getCpuUsage: ${e.message}")

            return 0f
        }
    }

    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val activityManager = reactApplicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        // getMemoryInfo fills the passed object in place, so it is read only after this call.
        activityManager.getMemoryInfo(mi)
        return mi
    }

    private fun getAppUid(): Int {
        return try {
            val packageName = reactApplicationContext.packageName
            val packageManager = reactApplicationContext.packageManager
            val applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo
            // If applicationInfo is null, this throws a NullPointerException, which the catch
            // below does not handle, so getSystemStats rejects.
            applicationInfo!!.uid
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("SystemInfo", "Failed to get app UID", e)
            -1
        }
    }

    private fun getGpuUsage(): Float {
        // 设备依赖，示例直接返回 0
        return 0f
    }
}
