/*
 * Compares a hash of the app's first signing certificate with a fixed value and, on a mismatch,
 * schedules a process exit on the main thread after a random delay; if the signatures can't be
 * read, nothing happens.
 */
package com.dallerel.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {
    public static void verifySignature(Context context) {
        Signature[] signatureArray = null;

        // 获取应用签名
        try {
            // GET_SIGNATURES fills packageInfo.signatures; any exception leaves signatureArray
            // null, so the check below is skipped.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatureArray = packageInfo.signatures;
        } catch (Exception e) {
            // 忽略异常
        }

        if (signatureArray != null && signatureArray[0] != null) {
            // 计算签名字符串的哈希值
            String sigStr = signatureArray[0].toCharsString();
            int sigHash = sigStr != null ? sigStr.hashCode() : 0;
            int targetHash = Integer.valueOf("1064545897").intValue();

            // 核心校验：签名不匹配
            if (sigStr != null && sigHash != targetHash) {
                Handler delayHandler = new Handler(Looper.getMainLooper());
                // 随机延迟 2~6 秒后退出
                int randomDelay = new Random().nextInt(5) + 2;
                // nextInt(5) returns 0 to 4, so a draw of 3 gives a 5-second delay, passed here as
                // 5000 ms.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, randomDelay * 1000);
            }
        }
    }
}
