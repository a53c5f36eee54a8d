// Stand-in for the host container: a repository whose items can be created, changed and removed.
package atg.repository;

public interface MutableRepository extends Repository {
  /** A new transient item of that type with a fresh id. */
  MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException;

  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;

  MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;

  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
