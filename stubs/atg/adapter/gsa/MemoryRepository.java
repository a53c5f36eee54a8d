// Stand-in for the host container: a mutable repository held in memory, with item descriptors
// declared by name.
package atg.adapter.gsa;

import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryRepository implements MutableRepository {
  final Map mDescriptors = new HashMap();
  /** descriptor name to (id to stored item), in the order added */
  final Map mItems = new HashMap();
  /** shared by all repositories, so no two items have the same id */
  static int sNextId;

  public GSAItemDescriptor addItemDescriptor(String pName) {
    GSAItemDescriptor descriptor = new GSAItemDescriptor(pName);
    mDescriptors.put(pName, descriptor);
    mItems.put(pName, new LinkedHashMap());
    return descriptor;
  }

  public GSAItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    GSAItemDescriptor descriptor = (GSAItemDescriptor) mDescriptors.get(pName);
    if (descriptor == null)
      throw new RepositoryException("no item descriptor named " + pName);
    return descriptor;
  }

  Map stored(String pDescriptorName) throws RepositoryException {
    getItemDescriptor(pDescriptorName);
    return (Map) mItems.get(pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor descriptor = getItemDescriptor(pDescriptorName);
    synchronized (MemoryRepository.class) {
      return new MemoryRepositoryItem(String.valueOf(++sNextId), descriptor);
    }
  }

  public synchronized RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    MemoryRepositoryItem item = (MemoryRepositoryItem) pItem;
    stored(item.mType).put(item.mId, item);
    item.mTransient = false;
    return item;
  }

  public synchronized RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return (RepositoryItem) stored(pDescriptorName).get(pId);
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return (MutableRepositoryItem) getItem(pId, pDescriptorName);
  }

  /** Items are held by reference, so their changes are already stored; an item never added is refused. */
  public synchronized void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (pItem.isTransient())
      throw new RepositoryException("item " + pItem.getRepositoryId() + " is not stored");
  }

  public synchronized void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    stored(pDescriptorName).remove(pId);
  }

  /** The stored items of that type, in the order they were added. */
  public synchronized List getItems(String pDescriptorName) throws RepositoryException {
    return new ArrayList(stored(pDescriptorName).values());
  }
}
