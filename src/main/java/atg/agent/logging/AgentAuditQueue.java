/*
 * Feeds JMS messages into the inherited data listener queue: receiveMessage takes the payload out
 * of each ObjectMessage and passes it to addDataItem, so items arriving on any port are queued
 * like directly added data items.
 */
package atg.agent.logging;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Just like an atg.service.datacollection.DataListenerQueue, but a MessageSink as well.
 * @see atg.service.datacollection.DataListenerQueue
 */
public class AgentAuditQueue
  extends atg.service.datacollection.DataListenerQueue
  implements atg.dms.patchbay.MessageSink
{
  public static String CLASS_VERSION =
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/logging/AgentAuditQueue.java#3 $$Change: 1174377 $";


  public AgentAuditQueue() {
  }


    public void receiveMessage(String pPortName, Message pMessage) throws JMSException {

    if(isLoggingDebug()) {
        logDebug("Just got a message in AgentAuditQueue on: " + pPortName);
    }

    // The port's messages are expected to be ObjectMessages; any other Message type throws
    // ClassCastException here before anything is queued.
    ObjectMessage msg = (ObjectMessage)pMessage;
    Object o = msg.getObject();
    // The payload is handed on unchecked, whatever its type.
    addDataItem(o);
  }
}
