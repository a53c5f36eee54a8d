// Stand-in for the host container: what a message source creates and sends messages with.
package atg.dms.patchbay;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

public interface MessageSourceContext {
  ObjectMessage createObjectMessage(String pPortName) throws JMSException;

  void sendMessage(String pPortName, Message pMessage) throws JMSException;
}
