// Stand-in for the host container: profile services over a profile repository.
package atg.userprofiling;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfo;
import atg.userprofiling.email.TemplateEmailSender;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;

public class ProfileTools {
  static final String PASSWORD_PROPERTY_NAME = "password";
  static final String EMAIL_PROPERTY_NAME = "email";
  static final String PASSWORD_CHARACTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  final SecureRandom mRandom = new SecureRandom();
  MutableRepository mProfileRepository;
  PropertyManager mPropertyManager = new PropertyManager();
  String mDefaultProfileType = "user";

  public MutableRepository getProfileRepository() { return mProfileRepository; }
  public void setProfileRepository(MutableRepository pProfileRepository) { mProfileRepository = pProfileRepository; }

  public PropertyManager getPropertyManager() { return mPropertyManager; }

  public String getDefaultProfileType() { return mDefaultProfileType; }

  /** Stores a new random password on the profile and saves it. */
  public String generateNewPasswordForProfile(MutableRepositoryItem pProfile) throws RepositoryException {
    StringBuilder password = new StringBuilder();
    for (int i = 0; i < 10; i++)
      password.append(PASSWORD_CHARACTERS.charAt(mRandom.nextInt(PASSWORD_CHARACTERS.length())));
    pProfile.setPropertyValue(PASSWORD_PROPERTY_NAME, password.toString());
    getProfileRepository().updateItem(pProfile);
    return password.toString();
  }

  /** Sends the template to the profile's e-mail address, in this thread; nothing is persisted. */
  public void sendEmailToUser(MutableRepositoryItem pProfile, boolean pSendInSeparateThread, boolean pPersist,
                              TemplateEmailSender pSender, TemplateEmailInfo pInfo, Map pParams)
    throws TemplateEmailException {
    String address = (String) pProfile.getPropertyValue(EMAIL_PROPERTY_NAME);
    if (address == null)
      throw new TemplateEmailException("profile " + pProfile.getRepositoryId() + " has no e-mail address");
    // pSendInSeparateThread and pPersist are ignored in this stub, unlike ATG, which honors both
    // flags.
    pSender.sendEmailMessage(pInfo, pParams, address);
  }

  /** A PropertyUpdate of type 0 for each key whose new value differs from the item's. */
  public Collection buildPropertyUpdatesForDictionary(RepositoryItem pItem, Dictionary pNewValues) {
    Collection updates = new ArrayList();
    for (Enumeration keys = pNewValues.keys(); keys.hasMoreElements(); ) {
      String name = (String) keys.nextElement();
      Object oldValue = pItem.getPropertyValue(name);
      Object newValue = pNewValues.get(name);
      if (!Objects.equals(oldValue, newValue))
        updates.add(new PropertyUpdate(name, 0, oldValue, newValue));
    }
    return updates;
  }

  public String convertOldValueToString(PropertyUpdate pUpdate) { return convertValueToString(pUpdate.getOldValue()); }

  public String convertNewValueToString(PropertyUpdate pUpdate) { return convertValueToString(pUpdate.getNewValue()); }

  /** null stays null; an item gives its id. */
  String convertValueToString(Object pValue) {
    if (pValue instanceof RepositoryItem)
      return ((RepositoryItem) pValue).getRepositoryId();
    return pValue == null ? null : pValue.toString();
  }
}
