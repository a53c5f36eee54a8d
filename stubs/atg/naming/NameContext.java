// Stand-in for the host container: a context holding elements by name.
package atg.naming;

public interface NameContext {
  Object getElement(String pName);

  void putElement(String pName, Object pElement);
}
