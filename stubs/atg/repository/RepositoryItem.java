// Stand-in for the host container: an item of a repository.
package atg.repository;

public interface RepositoryItem {
  String getRepositoryId();

  Object getPropertyValue(String pPropertyName);

  /** True until the item is added to its repository. */
  boolean isTransient();

  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;
}
