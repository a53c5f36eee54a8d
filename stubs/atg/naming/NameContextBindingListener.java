// Stand-in for the host container: told after an element is bound or unbound.
package atg.naming;

public interface NameContextBindingListener {
  void nameContextElementBound(NameContextBindingEvent pEvent);

  void nameContextElementUnBound(NameContextBindingEvent pEvent);
}
