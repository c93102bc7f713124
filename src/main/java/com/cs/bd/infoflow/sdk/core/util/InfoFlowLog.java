/*
 * Logging front end that writes only while debug output is on. It prefixes the message with the
 * tag in brackets, joins the parts through ConfigWriter, and logs under one fixed tag through
 * LogUtils. Messages of 3072 characters or more are cut into pieces of that size. setDebug
 * switches LogUtils and the xmate LogUtil together, while isDebug reads only LogUtils. The
 * throwable variants also print the stack trace.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;

import core.xmate.util.LogUtil;

public class InfoFlowLog {

    public static void setDebug(boolean isDebug) {
        // Both libraries are switched here so their output stays in step.
        LogUtils.setShowLog(isDebug);
        LogUtil.setDebug(isDebug);
    }

    public static boolean isDebug() {
        return LogUtils.isShowLog();
    }

    /**
     * An empty tag drops the "[tag]: " prefix, leaving only the joined parts.
     */
    private static String getMessage(String tag, Object... msgs) {
        ConfigWriter writer = new ConfigWriter();
        writer.setEnabled(true);
        if (!TextUtils.isEmpty(tag)) {
            writer.append("[").append(tag).append("]: ");
        }
        return writer.append(msgs).toString();
    }

    public static void verbose(String tag, Object... msgs) {
        if (isDebug()) {
            String message = getMessage(tag, msgs);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.v("【InfoFlowSdk】", message);
            } else {
                // Ceiling division. Example: 7000 characters give 2 full pieces plus 1 partial, so
                // 3 calls covering 0-3071, 3072-6143 and 6144-6999.
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    // The last piece runs to the end of the string. For an exact multiple such as
                    // 6144, i = 1 gives rear == len and takes the else branch.
                    if (rear < len) {
                        LogUtils.v("【InfoFlowSdk】", message.substring(front, rear));
                    } else {
                        LogUtils.v("【InfoFlowSdk】", message.substring(front));
                    }
                }
            }
        }
    }

    public static void info(String tag, Object... msgs) {
        if (isDebug()) {
            String message = getMessage(tag, msgs);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.i("【InfoFlowSdk】", message);
            } else {
                // Same chunking as verbose, at info level.
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    if (rear < len) {
                        LogUtils.i("【InfoFlowSdk】", message.substring(front, rear));
                    } else {
                        LogUtils.i("【InfoFlowSdk】", message.substring(front));
                    }
                }
            }
        }
    }

    public static void debug(String tag, Object... msgs) {
        if (isDebug()) {
            String message = getMessage(tag, msgs);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.d("【InfoFlowSdk】", message);
            } else {
                // Same chunking as verbose, at debug level.
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    if (rear < len) {
                        LogUtils.d("【InfoFlowSdk】", message.substring(front, rear));
                    } else {
                        LogUtils.d("【InfoFlowSdk】", message.substring(front));
                    }
                }
            }
        }
    }

    public static void debugWithThrowable(String tag, Object msg, Throwable e) {
        if (isDebug()) {
            String message = getMessage(tag, msg);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.d("【InfoFlowSdk】", message, e);
            } else {
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    if (rear < len) {
                        // The throwable goes only with the last piece, so its trace is logged
                        // once, after the whole message.
                        LogUtils.d("【InfoFlowSdk】", message.substring(front, rear), i == needFor - 1 ? e : null);
                    } else {
                        LogUtils.d("【InfoFlowSdk】", message.substring(front), i == needFor - 1 ? e : null);
                    }
                }
            }
        }
        // Runs outside the debug check, but printTrace checks isDebug itself.
        printTrace(e);
    }

    public static void error(String tag, Object... msgs) {
        if (isDebug()) {
            String message = getMessage(tag, msgs);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.e("【InfoFlowSdk】", message);
            } else {
                // Same chunking as verbose, at error level.
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    if (rear < len) {
                        LogUtils.e("【InfoFlowSdk】", message.substring(front, rear));
                    } else {
                        LogUtils.e("【InfoFlowSdk】", message.substring(front));
                    }
                }
            }
        }
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable e) {
        if (isDebug()) {
            String message = getMessage(tag, msg);
            int len = message.length();
            // 一次性输出的log长度为3K.
            if (len < 3072) {
                LogUtils.e("【InfoFlowSdk】", message, e);
            } else {
                int needFor = len / 3072 + (len % 3072 > 0 ? 1 : 0);
                for (int i = 0; i < needFor; i++) {
                    int front = i * 3072;
                    int rear = front + 3072;
                    if (rear < len) {
                        LogUtils.e("【InfoFlowSdk】", message.substring(front, rear), i == needFor - 1 ? e : null);
                    } else {
                        LogUtils.e("【InfoFlowSdk】", message.substring(front), i == needFor - 1 ? e : null);
                    }
                }
            }
        }
        // Also prints the throwable to standard error, on top of the copy passed to LogUtils.
        printTrace(e);
    }

    public static void printTrace(Throwable e) {
        // A null throwable is ignored.
        if (isDebug() && e != null) {
            e.printStackTrace();
        }
    }

}
