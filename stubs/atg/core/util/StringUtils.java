// Stand-in for the host container: string checks.
package atg.core.util;

public class StringUtils {
  /** True for null or "". */
  public static boolean isEmpty(String pString) {
    return pString == null || pString.isEmpty();
  }

  /** True for null or a string of whitespace only. */
  public static boolean isBlank(String pString) {
    return pString == null || pString.isBlank();
  }
}
