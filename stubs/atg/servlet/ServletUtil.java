// Stand-in for the host container: the request and user profile of this thread, set by the host.
package atg.servlet;

import atg.repository.RepositoryItem;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServletUtil {
  static final ThreadLocal sCurrentRequest = new ThreadLocal();
  static final ThreadLocal sCurrentUserProfile = new ThreadLocal();

  public static DynamoHttpServletRequest getCurrentRequest() { return (DynamoHttpServletRequest) sCurrentRequest.get(); }
  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) { sCurrentRequest.set(pRequest); }

  public static RepositoryItem getCurrentUserProfile() { return (RepositoryItem) sCurrentUserProfile.get(); }
  public static void setCurrentUserProfile(RepositoryItem pProfile) { sCurrentUserProfile.set(pProfile); }

  /** The id of the request's session, null without one. */
  public static String getParentSessionId(HttpServletRequest pRequest) {
    HttpSession session = pRequest.getSession(false);
    return session == null ? null : session.getId();
  }
}
