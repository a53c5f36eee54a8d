// Stand-in for the host container: told before an element is bound or unbound.
package atg.naming;

public interface NameContextPreBindingListener {
  void nameContextElementPreBound(NameContextBindingEvent pEvent);

  void nameContextElementPreUnbound(NameContextBindingEvent pEvent);
}
