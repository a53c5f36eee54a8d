package atg.agent.events;

import atg.service.datacollection.GenericDataListenerService;

/**
 * CallLogEntryGenerator.java
 *
 * Creates CallLogEntry objects from the CallEvents it receives in addDataItem.
 * 
 * 
 */
public class CallLogEntryGenerator extends GenericDataListenerService 
  implements atg.service.datacollection.DataCollector
{
  public static String CLASS_VERSION = 
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/CallLogEntryGenerator.java#3 $$Change: 1174377 $";

  //
  // Properties
  //

  //-------------------------------------
  // property: Enabled
  boolean mEnabled; 

  //-------------------------------------
  /**
   * The flag that determines whether or not CallEvents 
   * will be turned into CallLogEntryObjects and delivered.
   * In all other respects this is similar to the enabled
   * property on the {@link atg.agent.events.CallEventListener CallEventListener }.
   *
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  //-------------------------------------
  /**
   * @beaninfo description: The flag that determines whether or not CallEvents 
   * will be turned into CallLogEntryObjects and delivered.
   * In all other respects this is similar to the enabled
   * property on the CallEventListener.
   */
  public boolean isEnabled() {
    return mEnabled;
  }

  //
  // Methods
  //

  //-------------------------------------
  /**
   * Take the CallEvent, generate a CallLogEntry object
   * from it, and send the CallLogEntry to any listeners
   * that are registered. 
   * In general components that implement this method are 
   * used in pipelines with other DataListeners that register
   * with this component to receive its CallLogEntry output.
   *
   * This implementation delivers LogEntry objects of type CallLogEntry which
   * are created in {@link #generateCallLogEntry generateCallLogEntry }
   *
   *
   */
  public synchronized void addDataItem(Object pDataItem) {
    // The enabled check runs before the type check, so while disabled even items of the wrong type
    // are dropped without logging.
    if (!isEnabled()) return;

    // This check also catches null, because instanceof is false for null, so null items are logged
    // as errors rather than cast.
    if(!(pDataItem instanceof CallEvent))
    {
      if(isLoggingError())
      {
        logError("DataItem: " + pDataItem + " is not a CallEvent object");
      }

      // A rejected item produces no log entry and nothing is sent downstream.
      return;
    }

    // Create a CallLogEntry
    CallLogEntry thisLogEntry = generateCallLogEntry((CallEvent)pDataItem);

    // Handle
    sendDataItem(thisLogEntry);
  }

  //-------------------------------------
  /**
   * @see atg.service.datacollection.DataCollector#flush
   */
  public void flush() {
  }

  //-------------------------------------
  /**
   * Generate a CallLogEntry 
   *
   * @param pCallEvent the CallEvent
   * @return the CallLogEntry
   */
  protected CallLogEntry generateCallLogEntry(CallEvent pCallEvent)
  {
    if(isLoggingDebug())
      logDebug("Generating CallLogEntry for " + pCallEvent);

    // Fire up a logEntry
    CallLogEntry entry = new CallLogEntry(null);

    // Put in the call event so that child taps 
    // can look at it
    entry.setCallEvent(pCallEvent);
    
    // Each call builds a new entry that holds a reference to the event it was given; subclasses
    // can override this method to fill in more data.
    return entry;
  }
  
 



}  // end of class
