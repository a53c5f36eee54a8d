package atg.agent.events;

import java.util.Date;

/*
 * Agent event describing a call, with its id and its start and end times.
 */
public class CallEvent extends AgentEvent
{
  /**
   * Class version string
   */
 public static final String CLASS_VERSION = 
   "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/CallEvent.java#3 $$Change: 1174377 $";
  
  /**
   * Fixed so serialized CallEvents stay compatible while the field layout stays the same.
   */
  private static final long serialVersionUID = 4721889615827830380L;

  //-------------------------------------
  // property: CallId
  String mCallId;

  public void setCallId(String pCallId) {
    mCallId = pCallId;
  }

  public String getCallId() {
    return mCallId;
  }

  //-------------------------------------
  // property: StartTime
  Date mStartTime;

  /**
   * The Date is stored by reference, not copied, so later changes to the caller's Date show up in
   * the event.
   */
  public void setStartTime(Date pStartTime) {
    mStartTime = pStartTime;
  }

  public Date getStartTime() {
    return mStartTime;
  }

  //-------------------------------------
  // property: EndTime
  Date mEndTime;

  public void setEndTime(Date pEndTime) {
    mEndTime = pEndTime;
  }

  public Date getEndTime() {
    return mEndTime;
  }

}
