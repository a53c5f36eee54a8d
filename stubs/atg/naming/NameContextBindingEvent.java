// Stand-in for the host container: an element bound to or unbound from a name context under a name.
package atg.naming;

public class NameContextBindingEvent {
  final String mName;
  final Object mElement;

  public NameContextBindingEvent(String pName, Object pElement) {
    mName = pName;
    mElement = pElement;
  }

  public String getName() { return mName; }

  public Object getElement() { return mElement; }
}
