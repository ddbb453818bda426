package com.elrevan.utils;

import android.util.Log;

import com.elrevan.SdkConfig;

/**
 * 日志工具，用于打印内部日志信息。
 */
public class Logger {
    /**
     * Level values match the android.util.Log constants, so they can be passed straight to
     * isLoggable.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final String LOG_FILE_PATH = "/sdcard/wxmovie.log.txt";
    public static boolean fileLogEnabled = false;

    /**
     * 设置是否打印日志
     *
     * @param logEnabled     是否打印日志
     * @param fileLogEnabled 是否输出到本地文件
     */
    public static void setLogEnabled(boolean logEnabled, boolean fileLogEnabled) {
        SdkConfig.isOpenLog = logEnabled;
        Logger.fileLogEnabled = fileLogEnabled;
    }

    /**
     * Logger 是否打开
     *
     * @param tag   调用者
     * @param level 日志级别
     */
    public static boolean isLoggable(String tag, int level) {
        // Asks the platform log level for the tag and ignores SdkConfig.isOpenLog, so it can
        // return true while the wrappers stay silent.
        return Log.isLoggable(tag, level);
    }

    /**
     * Verbose 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     */
    public static void verbose(String tag, String msg) {
        if (SdkConfig.isOpenLog) {
            // Prepending "" turns a null message into the text "null" before it reaches Log.
            Log.v(tag, "" + msg);
        }
    }

    /**
     * Verbose 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void verbose(String tag, String msg, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.v(tag, "" + msg, tr);
        }
    }

    /**
     * Debug 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg) {
        if (SdkConfig.isOpenLog) {
            Log.d(tag, "" + msg);
        }
    }

    /**
     * Debug 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.d(tag, "" + msg, tr);
        }
    }


    /**
     * Info 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        if (SdkConfig.isOpenLog) {
            Log.i(tag, "" + msg);
        }
    }

    /**
     * Info 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.i(tag, "" + msg, tr);
        }
    }

    /**
     * Warn 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     */
    public static void warn(String tag, String msg) {
        if (SdkConfig.isOpenLog) {
            Log.w(tag, "" + msg);
        }
    }

    /**
     * Warn 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void warn(String tag, String msg, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.w(tag, "" + msg, tr);
        }
    }

    /**
     * Warn 级别日志
     *
     * @param tag 调用者
     * @param tr  异常
     */
    public static void warn(String tag, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.w(tag, tr);
        }
    }

    /**
     * Error 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     */
    public static void error(String tag, String msg) {
        if (SdkConfig.isOpenLog) {
            Log.e(tag, "" + msg);
        }
    }

    /**
     * Error 级别日志
     *
     * @param tag 调用者
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (SdkConfig.isOpenLog) {
            Log.e(tag, "" + msg, tr);
        }
    }


    /**
     * 格式化 JSON 字符串
     */
    public static String formatJson(String json) {
        try {
            if (json == null || "".equals(json)) {
                return "";
            }

            // Escapes are decoded before layout, so characters produced from them are treated like
            // any other, brackets and commas included.
            json = decodeUnicode(json);

            // Encodes with the platform default charset and decodes as UTF-8; where the default is
            // UTF-8, as on Android, the text is unchanged.
            json = new String(json.getBytes(), "UTF-8");

            StringBuilder result = new StringBuilder();

            char last = '\0';
            char current = '\0';
            int indent = 0;
            // Quotes are not tracked, so brackets and commas inside string values also start new
            // lines. Example: {"a":1,"b":[2]} becomes {, then tab "a":1, then tab "b":[, then two
            // tabs 2, then tab ], then }.
            for (int i = 0; i < json.length(); i++) {
                // last holds the previous character so that a comma right after a backslash stays
                // on the same line.
                last = current;
                current = json.charAt(i);
                switch (current) {
                    case '{':
                    case '[':
                        result.append(current);
                        result.append('\n');
                        indent++;
                        appendIndent(result, indent);
                        break;
                    case '}':
                    case ']':
                        result.append('\n');
                        // Indent is lowered before the closing bracket is written so it lines up
                        // with its opener; unbalanced input can drive it negative, which
                        // appendIndent treats as no indent.
                        indent--;
                        appendIndent(result, indent);
                        result.append(current);
                        break;
                    case ',':
                        result.append(current);
                        if (last != '\\') {
                            result.append('\n');
                            appendIndent(result, indent);
                        }
                        break;
                    default:
                        result.append(current);
                }
            }

            return result.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the text is returned as far as it got, decoded but unformatted if
            // decoding already ran.
            return json;
        }
    }


    /**
     * Appends one tab per level; zero or negative counts append nothing.
     */
    private static void appendIndent(StringBuilder sb, int indent) {
        try {
            for (int i = 0; i < indent; i++) {
                sb.append('\t');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log可以显示的字符长度是有限的，如果想一次性打印完整的内容，需要拆开来
     */
    public static void logLong(String tag, String content) {
        try {
            // Each chunk holds at most 4000 characters; 9000 characters yield pieces [0,4000),
            // [4000,8000) and [8000,9000).
            int chunkSize = 4000;
            // A null content throws here; the catch prints the trace and nothing is logged.
            String trim = content.trim();
            int index = 0;
            while (index < trim.length()) {
                String sub;
                if (trim.length() <= index + chunkSize) {
                    sub = trim.substring(index);
                } else {
                    sub = trim.substring(index, index + chunkSize);
                }
                index += chunkSize;
                // Each piece is trimmed again, so whitespace at a cut point is dropped from the
                // log.
                Logger.info(tag, sub.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unicode编码转中文
     *
     * @param unicodeStr unicode编码可以中文
     */
    public static String decodeUnicode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }

        try {

            StringBuffer retBuf = new StringBuffer();
            int maxLoop = unicodeStr.length();
            for (int i = 0; i < maxLoop; i++) {
                if (unicodeStr.charAt(i) == '\\') {
                    // i < maxLoop - 5 guarantees the four digits at i+2..i+5 exist, so substring
                    // cannot run past the end; shorter tails are copied as they are.
                    if ((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U'))) {
                        try {
                            retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                            i += 5;
                        } catch (NumberFormatException e) {
                            // Invalid hex keeps only the backslash here; the u and the digits are
                            // copied by later iterations.
                            retBuf.append(unicodeStr.charAt(i));
                        }
                    } else {
                        retBuf.append(unicodeStr.charAt(i));
                    }
                } else {
                    retBuf.append(unicodeStr.charAt(i));
                }
            }
            return retBuf.toString();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return unicodeStr;
        }
    }

}
