/*
 * Both methods discard their arguments, so every logging call does nothing.
 */
package cn.cyrorio.android.util;

/**
 * 日志工具类（日志输出已关闭）
 */
public class LogUtils {

    public static void logInfo(String tag, String message) {
    }


    public static void logDebug(String tag, String message) {
    }


}
