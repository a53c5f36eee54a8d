// Stand-in for the host container: the site of this thread, set by the host.
package atg.multisite;

public class SiteContextManager {
  static final ThreadLocal sCurrentSiteId = new ThreadLocal();

  public static String getCurrentSiteId() { return (String) sCurrentSiteId.get(); }

  public static void setCurrentSiteId(String pSiteId) { sCurrentSiteId.set(pSiteId); }
}
