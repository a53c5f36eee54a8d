// Stand-in for the host container: one change of an item property.
package atg.userprofiling;

import java.io.Serializable;

public class PropertyUpdate implements Serializable {
  final String mPropertyName;
  final int mUpdateType;
  final Object mOldValue;
  final Object mNewValue;

  public PropertyUpdate(String pPropertyName, int pUpdateType, Object pOldValue, Object pNewValue) {
    mPropertyName = pPropertyName;
    mUpdateType = pUpdateType;
    mOldValue = pOldValue;
    mNewValue = pNewValue;
  }

  public String getPropertyName() { return mPropertyName; }

  public int getUpdateType() { return mUpdateType; }

  public Object getOldValue() { return mOldValue; }

  public Object getNewValue() { return mNewValue; }
}
