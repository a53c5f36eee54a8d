// Stand-in for the host container: resource bundle access.
package atg.core.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceUtils {
  public static ResourceBundle getBundle(String pBundleName) {
    return ResourceBundle.getBundle(pBundleName);
  }

  /** The bundle's text for pKey, formatted with pArgs. */
  public static String getMsgResource(String pKey, String pBundleName, ResourceBundle pBundle, Object[] pArgs) {
    return MessageFormat.format(pBundle.getString(pKey), pArgs);
  }
}
