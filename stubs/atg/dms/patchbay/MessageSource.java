// Stand-in for the host container: a component that sends messages through the patch bay.
package atg.dms.patchbay;

public interface MessageSource {
  void setMessageSourceContext(MessageSourceContext pContext);

  void startMessageSource();

  void stopMessageSource();
}
