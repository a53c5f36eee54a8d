// Stand-in for the host container: the type of repository items.
package atg.repository;

public interface RepositoryItemDescriptor {
  String getItemDescriptorName();

  /** The descriptor of the named property, null when the type has none declared. */
  Object getPropertyDescriptor(String pPropertyName);
}
