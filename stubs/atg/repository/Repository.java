// Stand-in for the host container: a store of repository items.
package atg.repository;

public interface Repository {
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;

  /** The stored item of that type and id, null when absent. */
  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;
}
