// Stand-in for the host container: the global component registry, by absolute path.
package atg.nucleus;

import atg.naming.NameContext;

import java.util.HashMap;
import java.util.Map;

public class Nucleus extends GenericService implements NameContext {
  static Nucleus sGlobalNucleus;

  final Map mComponents = new HashMap();
  final Map mSessionComponentClasses = new HashMap();

  public static Nucleus getGlobalNucleus() { return sGlobalNucleus; }
  public static void setGlobalNucleus(Nucleus pNucleus) { sGlobalNucleus = pNucleus; }

  public Object getElement(String pPath) { return mComponents.get(pPath); }

  /** Registers a component under its absolute path; a GenericService gets this Nucleus and its name. */
  public void putElement(String pPath, Object pComponent) {
    if (pComponent instanceof GenericService) {
      ((GenericService) pComponent).mNucleus = this;
      ((GenericService) pComponent).mAbsoluteName = pPath;
    }
    mComponents.put(pPath, pComponent);
  }

  public Object resolveName(String pPath) { return getElement(pPath); }

  /** Declares a session-scoped component: each session gets its own instance of pClass. */
  public void addSessionComponent(String pPath, Class pClass) { mSessionComponentClasses.put(pPath, pClass); }

  public Class getSessionComponentClass(String pPath) { return (Class) mSessionComponentClasses.get(pPath); }
}
