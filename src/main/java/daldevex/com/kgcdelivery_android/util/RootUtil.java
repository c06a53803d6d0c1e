/*
 * Declares an empty utility class with no members or behavior.
 */
package daldevex.com.kgcdelivery_android.util;

public class RootUtil {
}
