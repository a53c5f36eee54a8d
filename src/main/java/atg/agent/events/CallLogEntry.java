package atg.agent.events;

import atg.reporting.datacollection.LogEntry;

/**
 * CallLogEntry.java
 *
 * <p>
 * A log entry that is used to capture information about user and agent activities 
 * on a call center floor.
 *
 */

public class CallLogEntry extends LogEntry
{
  public static String CLASS_VERSION = 
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/CallLogEntry.java#3 $$Change: 1174377 $";


  CallEvent mCallEvent;

  /**
   * Gets the CallEvent for this CallLogEntry
   *
   * @return the CallEvent
   */
  public CallEvent getCallEvent() {
    return mCallEvent;
  }

  /**
   * Sets the CallEvent for this CallLogEntry
   *
   */
  public void setCallEvent(CallEvent pCallEvent) {
    // Child taps read the event through this property; null is accepted and passed on unchanged.
    mCallEvent = pCallEvent;
  }

  
  /**
   * Common constructor: Creates a new CallLogEntry.
   *
   * @param pId the id of the log entry
   */
  public CallLogEntry(Long pId) {
    // CallLogEntryGenerator always passes null here, so entries it creates carry no id of their
    // own.
    super(pId);
  }

  
}  // end of class
