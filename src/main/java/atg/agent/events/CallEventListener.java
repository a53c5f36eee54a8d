package atg.agent.events;

import atg.service.datacollection.GenericDataListenerService;

/**
 *
 * A listener for {@link atg.agent.events.CallEvent CallEvent} objects.
 *
 * When it receives a CallEvent, if the property {@link #setEnabled enabled } is <code>true</code>, 
 * it calls {@link #handleCallEvent handleCallEvent } to process the event.
 * The processing in handleCallEvent is to call {@link #sendDataItem sendDataItem }
 * to deliver the CallEvent to its subscribers.
 *
 *
 * 
 * This component is optionally present as an input to a {@link atg.service.datacollection.DataCollector DataCollector }
 * like {@link atg.agent.events.CallLogEntryGenerator CallLogEntryGenerator } 
 * which creates log entries from the CallEvent input.
 *
 *
 */
public class CallEventListener extends GenericDataListenerService
  implements atg.service.datacollection.DataListener
{
  public static String CLASS_VERSION = 
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/CallEventListener.java#3 $$Change: 1174377 $";

  //
  // Properties
  //

  //-------------------------------------
  // property: Enabled
  boolean mEnabled;

  /**
   * This flag decides whether CallEvents will be processed when they are received.
   *
   * If it is <code>true</code> then the received CallEvent is processed.
   *
   * If the flag is <code>false</code> then the CallEvent is ignored.
   *
   *
   *
   */
  public void setEnabled(boolean pEnabled) {
    // While false, addDataItem returns at once and the event is dropped, not queued for later.
    mEnabled = pEnabled;
  }

  /**
   * This flag decides whether CallEvents will be processed when they are received.
   *
   * If it is <code>true</code> then the received CallEvent is processed.
   *
   * If the flag is false then the CallEvent is ignored.
   *
   *
   */
  public boolean isEnabled() {
    return mEnabled;
  }


  //
  // Methods
  //



  //-------------------------------------
  // member: addDataItem
  public void addDataItem(Object pCallEvent) {
    // Should we listen to the event?
    if (!isEnabled()) return;

    // The cast is unchecked: any item that is not a CallEvent throws ClassCastException here,
    // unlike CallLogEntryGenerator, which logs and drops such items.
    handleCallEvent((CallEvent)pCallEvent);
  }

  /**
   * The CallEvent is sent directly to its subscribers via a call to {@link #sendDataItem sendDataItem }.
   *
   *
   * If you want to subclass this component and specialize the processing of the CallEvents
   * in some fashion, this method is a likely place to do that.
   *
   * @param pCallEvent The CallEvent that is passed in as the result of an addDataItem call.
   */
  public void handleCallEvent(CallEvent pCallEvent) {
    // Subscribers get the same CallEvent instance that arrived, so a change one subscriber makes
    // to it is seen by the others.
    sendDataItem(pCallEvent);
  }

}  // end of class
