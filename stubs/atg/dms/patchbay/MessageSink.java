// Stand-in for the host container: a component that receives messages from the patch bay.
package atg.dms.patchbay;

import javax.jms.JMSException;
import javax.jms.Message;

public interface MessageSink {
  void receiveMessage(String pPortName, Message pMessage) throws JMSException;
}
