// Stand-in for the host container: resolves component paths in a session's name context.
package atg.nucleus;

import atg.naming.NameContext;
import atg.nucleus.naming.ComponentName;

public class NucleusNameResolver {
  final Nucleus mNucleus;
  final NameContext mContext;
  final boolean mCreate;

  /** pRoot is not used: every component is looked up in pContext. */
  public NucleusNameResolver(Nucleus pNucleus, NameContext pRoot, NameContext pContext, boolean pCreate) {
    mNucleus = pNucleus;
    mContext = pContext;
    mCreate = pCreate;
  }

  /** The stand-in knows the session scope only, so there is nothing to choose. */
  public void setScopeName(String pScopeName, boolean pValue) {
  }

  /** The element of the context at that path; when absent and creating, a new instance of the declared session class. */
  public Object resolveName(ComponentName pName) {
    Object element = mContext.getElement(pName.getName());
    Class declared = mNucleus.getSessionComponentClass(pName.getName());
    if (element == null && mCreate && declared != null) {
      try {
        element = declared.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException exc) {
        throw new IllegalStateException("cannot create " + pName.getName(), exc);
      }
      mContext.putElement(pName.getName(), element);
    }
    return element;
  }
}
