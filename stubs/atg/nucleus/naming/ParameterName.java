// Stand-in for the host container: the name of a page parameter.
package atg.nucleus.naming;

public class ParameterName {
  final String mName;

  ParameterName(String pName) { mName = pName; }

  public static ParameterName getParameterName(String pName) { return new ParameterName(pName); }

  public String getName() { return mName; }
}
