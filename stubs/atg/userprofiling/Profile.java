// Stand-in for the host container: the session's profile, backed by a repository item.
package atg.userprofiling;

import atg.repository.RepositoryItem;

public class Profile {
  RepositoryItem mDataSource;
  ProfileTools mProfileTools;

  public RepositoryItem getDataSource() { return mDataSource; }
  public void setDataSource(RepositoryItem pDataSource) { mDataSource = pDataSource; }

  public ProfileTools getProfileTools() { return mProfileTools; }
  public void setProfileTools(ProfileTools pProfileTools) { mProfileTools = pProfileTools; }
}
