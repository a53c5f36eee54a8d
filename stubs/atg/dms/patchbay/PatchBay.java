// Stand-in for the host container: joins message sources to message sinks by port, without a
// broker. Each message sent on a port is delivered at once to the sinks connected to that port;
// a sink connected for given JMS types gets only those.
package atg.dms.patchbay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.activemq.command.ActiveMQObjectMessage;

public class PatchBay implements MessageSourceContext {
  /** port name, sink and the JMS types it takes (empty for all), one entry a connection */
  final List mConnections = new ArrayList();

  /** Gives the source its context and starts it. */
  public void addMessageSource(MessageSource pSource) {
    pSource.setMessageSourceContext(this);
    pSource.startMessageSource();
  }

  public void connect(String pPortName, MessageSink pSink, String... pJMSTypes) {
    mConnections.add(new Object[] { pPortName, pSink, Arrays.asList(pJMSTypes) });
  }

  public ObjectMessage createObjectMessage(String pPortName) {
    return new ActiveMQObjectMessage();
  }

  public void sendMessage(String pPortName, Message pMessage) throws JMSException {
    for (Object connection : mConnections) {
      Object[] parts = (Object[]) connection;
      List types = (List) parts[2];
      if (parts[0].equals(pPortName) && (types.isEmpty() || types.contains(pMessage.getJMSType())))
        ((MessageSink) parts[1]).receiveMessage(pPortName, pMessage);
    }
  }
}
