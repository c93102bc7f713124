// Stand-in for the xmate LogUtil: the debug switch of the small ORM in core.xmate.db.
package core.xmate.util;

public class LogUtil {
    public static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
