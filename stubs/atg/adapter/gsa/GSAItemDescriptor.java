// Stand-in for the host container: an item descriptor of an in-memory repository.
package atg.adapter.gsa;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.util.HashMap;
import java.util.Map;

public class GSAItemDescriptor implements RepositoryItemDescriptor {
  final String mName;
  final Map mPropertyDescriptors = new HashMap();

  GSAItemDescriptor(String pName) { mName = pName; }

  public String getItemDescriptorName() { return mName; }

  public Object getPropertyDescriptor(String pPropertyName) { return mPropertyDescriptors.get(pPropertyName); }

  /** Declares that the named property holds items of pComponentDescriptor. */
  public void addComponentProperty(String pPropertyName, RepositoryItemDescriptor pComponentDescriptor) {
    mPropertyDescriptors.put(pPropertyName, new GSAPropertyDescriptor(pComponentDescriptor));
  }

  /** True for items of this descriptor. */
  public boolean isInstance(RepositoryItem pItem) {
    return pItem instanceof MemoryRepositoryItem && ((MemoryRepositoryItem) pItem).mDescriptor == this;
  }
}
