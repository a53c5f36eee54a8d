// Stand-in for the host container: a property of an item descriptor whose values are items of another descriptor.
package atg.adapter.gsa;

import atg.repository.RepositoryItemDescriptor;

public class GSAPropertyDescriptor {
  final RepositoryItemDescriptor mComponentItemDescriptor;

  public GSAPropertyDescriptor(RepositoryItemDescriptor pComponentItemDescriptor) {
    mComponentItemDescriptor = pComponentItemDescriptor;
  }

  /** The descriptor of the items a collection property holds. */
  public RepositoryItemDescriptor getComponentItemDescriptor() { return mComponentItemDescriptor; }

  /** The stand-in declares collection properties only, so no single-item type. */
  public RepositoryItemDescriptor getPropertyItemDescriptor() { return null; }
}
