// Stand-in for the host container: the name context of a live session, with its id and creation time.
package atg.servlet.sessiontracking;

import atg.servlet.SessionNameContext;

public class SessionDataService extends SessionNameContext {
  final String mId;
  final long mCreationTime;
  final boolean mValid;

  public SessionDataService(String pId, long pCreationTime, boolean pValid) {
    mId = pId;
    mCreationTime = pCreationTime;
    mValid = pValid;
  }

  public String getId() { return mId; }

  public long getCreationTime() { return mCreationTime; }

  public boolean isValid() { return mValid; }
}
