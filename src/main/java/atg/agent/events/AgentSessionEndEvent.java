package atg.agent.events;

import java.sql.Timestamp;

/**
 * This event is fired off whenever an agent session ends.
 * 
 */
public class AgentSessionEndEvent extends AgentEvent {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = 
    "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentSessionEndEvent.java#3 $$Change: 1174377 $";

  
  public AgentSessionEndEvent() {
  }

  /**
   * The create time is in epoch milliseconds and becomes a Timestamp. The duration is stored as
   * given, in seconds.
   */
  public AgentSessionEndEvent(String pActivityType, long pSessionCreateTime, long pDurationInSeconds) {
    this();
    setType(pActivityType);
    // A create time of 0 gives a Timestamp at the epoch rather than null; the listener passes 0
    // when the start time is unknown.
    setSessionCreateTime(new Timestamp(pSessionCreateTime));
    setDurationInSeconds (pDurationInSeconds);
  }
  

  // stores the start time of the session.
  Timestamp mSessionCreateTime;

  public void setSessionCreateTime(Timestamp pSessionCreateTime) {
    mSessionCreateTime = pSessionCreateTime;
  }
  
  public Timestamp getSessionCreateTime() {
    return mSessionCreateTime;
  }

  // duration of the session in seconds.
  long mDurationInSeconds = 0l;

  public long getDurationInSeconds() {
    return mDurationInSeconds;
  }
  
  public void setDurationInSeconds (long pDurationInSeconds) {
    mDurationInSeconds = pDurationInSeconds;
  }
  
}
