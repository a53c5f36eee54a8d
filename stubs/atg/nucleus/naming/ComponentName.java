// Stand-in for the host container: a component path.
package atg.nucleus.naming;

public class ComponentName {
  final String mName;

  ComponentName(String pName) { mName = pName; }

  public static ComponentName getComponentName(String pPath) { return new ComponentName(pPath); }

  public String getName() { return mName; }
}
