// Stand-in for the host container: user and organization membership in a profile repository.
package atg.userdirectory;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;

public class UserDirectoryTools {
  MutableRepository mProfileRepository;

  public void setProfileRepository(MutableRepository pProfileRepository) { mProfileRepository = pProfileRepository; }

  /** Sets the stored user's parentOrganization to the organization item and saves it. */
  public void addUserToOrganization(String pUserId, String pOrganizationId) {
    try {
      MutableRepositoryItem user = mProfileRepository.getItemForUpdate(pUserId, "user");
      user.setPropertyValue("parentOrganization", mProfileRepository.getItem(pOrganizationId, "organization"));
      mProfileRepository.updateItem(user);
    }
    catch (RepositoryException exc) {
      throw new IllegalStateException(exc);
    }
  }
}
