/*
 * Sends call events through the shared messaging tools and checks, through the list that listen
 * returns for the CallLogEntryGenerator path, which CallLogEntry objects come out. A CallEvent's
 * id and its start and end times arrive unchanged. Turning off either the CallEventListener or the
 * generator stops an event, and a data item that is not a CallEvent is logged and gives no entry.
 */
package atg.agent.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.agent.AgentTestSupport;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CallLogPipelineTest extends AgentTestSupport {
  @Test
  public void aCallEventArrivesAsACallLogEntry() {
    List entries = listen("/atg/agent/events/CallLogEntryGenerator");
    mMessagingTools.sendNewCallEvent("1", "call-1", new Date(1000), new Date(2000));
    assertEquals(1, entries.size());
    CallEvent event = ((CallLogEntry) entries.get(0)).getCallEvent();
    assertEquals("call-1", event.getCallId());
    assertEquals(new Date(1000), event.getStartTime());
    assertEquals(new Date(2000), event.getEndTime());
  }

  @Test
  public void disabledStagesDropTheEvent() {
    List entries = listen("/atg/agent/events/CallLogEntryGenerator");
    CallEventListener listener = (CallEventListener) resolve("/atg/agent/events/CallEventListener");
    listener.setEnabled(false);
    mMessagingTools.sendEndCallEvent("1", "call-1", new Date(1000), new Date(2000));
    // The listener is turned back on before the second send, so only the generator's own switch
    // can stop call-2.
    listener.setEnabled(true);
    ((CallLogEntryGenerator) resolve("/atg/agent/events/CallLogEntryGenerator")).setEnabled(false);
    mMessagingTools.sendEndCallEvent("1", "call-2", new Date(1000), new Date(2000));
    assertTrue(entries.isEmpty());
  }

  @Test
  public void anItemThatIsNotACallEventIsLoggedAndDropped() {
    List entries = listen("/atg/agent/events/CallLogEntryGenerator");
    ((CallLogEntryGenerator) resolve("/atg/agent/events/CallLogEntryGenerator")).addDataItem("call-1");
    assertTrue(log().contains("DataItem: call-1 is not a CallEvent object"));
    assertTrue(entries.isEmpty());
  }
}
