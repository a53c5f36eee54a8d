// Stand-in for the host container: the name context of one session's components.
package atg.servlet;

import atg.naming.NameContext;

import java.util.HashMap;
import java.util.Map;

public class SessionNameContext implements NameContext {
  final Map mElements = new HashMap();

  public Object getElement(String pName) { return mElements.get(pName); }

  public void putElement(String pName, Object pElement) { mElements.put(pName, pElement); }
}
