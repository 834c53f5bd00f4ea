/*
 * Stand-in for the logging library the client was built against (bjca.org.util.LoggerUtil):
 * timestamped lines appended to the system, error and debug files of one folder.
 */
package bjca.org.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerUtil {

    private static String logPath = "logs/";
    private static boolean debug = false;
    private static String debugName = "debug.log";
    private static String systemName = "system.log";
    private static String errorName = "error.log";

    public static synchronized void setLogPath(String path, boolean isDebug) {
        logPath = path;
        debug = isDebug;
    }

    public static synchronized void setDebugName(String name) {
        debugName = name;
    }

    public static synchronized void setSystemName(String name) {
        systemName = name;
    }

    public static synchronized void setErrorName(String name) {
        errorName = name;
    }

    public static void systemlog(String msg) {
        write(systemName, msg, null);
    }

    public static void errorlog(String msg) {
        write(errorName, msg, null);
    }

    public static void errorlog(String msg, Throwable e) {
        write(errorName, msg, e);
    }

    public static void debuglog(String msg, Throwable e) {
        if (debug) {
            write(debugName, msg, e);
        }
    }

    private static synchronized void write(String fileName, String msg, Throwable e) {
        File dir = new File(logPath);
        dir.mkdirs();
        try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, fileName), true), true, "UTF-8")) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + msg);
            if (e != null) {
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // a log that cannot be written is dropped
        }
    }
}
