/* Stand-in. */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    public static String joinOnDot(String... parts) {
        return String.join(".", parts);
    }
}
