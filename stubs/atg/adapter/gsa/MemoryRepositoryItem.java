// Stand-in for the host container: an item of MemoryRepository. Its links to descriptor and
// repository are transient, so events carrying it can be serialized.
package atg.adapter.gsa;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemoryRepositoryItem implements MutableRepositoryItem, Serializable {
  final String mId;
  final String mType;
  final Map mProperties = new HashMap();
  transient GSAItemDescriptor mDescriptor;
  boolean mTransient = true;

  MemoryRepositoryItem(String pId, GSAItemDescriptor pDescriptor) {
    mId = pId;
    mType = pDescriptor.getItemDescriptorName();
    mDescriptor = pDescriptor;
  }

  public String getRepositoryId() { return mId; }

  public Object getPropertyValue(String pPropertyName) { return mProperties.get(pPropertyName); }

  public void setPropertyValue(String pPropertyName, Object pValue) { mProperties.put(pPropertyName, pValue); }

  public boolean isTransient() { return mTransient; }

  public RepositoryItemDescriptor getItemDescriptor() { return mDescriptor; }

  @Override
  public String toString() { return mType + ":" + mId + " " + mProperties; }
}
