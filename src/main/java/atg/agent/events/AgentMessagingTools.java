package atg.agent.events;

import atg.agent.AgentTools;
import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.userprofiling.ProfileTools;

import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;

/**
 *  The purpose of this class is to create and send agent-related
 *  events.  The intent is that clients can take action on these events without
 *  you having to modify the existing code base.
 *
 *  There are several methods contained in this class, such as
 *  sendNewCallEvent(), sendChangePasswordEvent(), etc., that will send the
 *  appropriate events.  These methods do several things:
 * <ul>
 *   <li>Create the event object
 *   <li>Set its properties
 *   <li>Send the event through the agent message source, using the
 *       configured JMS type for that event
 * </ul>
 * <p>
 * Item update events are built by generateAgentEventForItemUpdate(), which only
 * creates an event when the property updates are not empty.
 */
public class AgentMessagingTools
  extends GenericService {
  
  //-------------------------------------
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentMessagingTools.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Event type strings, one per event.

  /** The event type for new calls  **/
  public static final String NEW_CALL_TYPE = "NewCall";

  /** The event type for end calls */
  public static final String END_CALL_TYPE = "EndCall";

  /** The event type for profile updates  **/
  public static final String PROFILE_UPDATED_TYPE = "ProfileUpdate";

  /** The event type for profile creation  **/
  public static final String PROFILE_CREATED_TYPE = "ProfileCreated";

  /** The event type for view profile  **/
  public static final String PROFILE_VIEWED_TYPE = "ProfileViewed";
  
  /** The event type for remove profile from org  **/
  public static final String PROFILE_REMOVED_FROM_ORG_TYPE = "ProfileRemovedFromOrg";

  /** The event type for add profile to org  **/
  public static final String PROFILE_ADDED_TO_ORG_TYPE = "ProfileAddedToOrg";


  /** The event type for change password **/
  public static final String CHANGE_PASSWORD_TYPE = "ChangePassword";

  /** The event type for agent session end **/
  public static final String SESSIONEND_TYPE = "AgentSessionEnd";

  /** The event type for organization creation **/
  public static final String ORGANIZATION_CREATED_TYPE = "OrganizationCreated";

  //-------------------------------------

  protected AgentTools mAgentTools;
  /**
   * Property: agentTools
   * This is a reference to the agent tools implementation for the project.
   * @param pCSRAgentTools
   */
  public void setAgentTools(final AgentTools pCSRAgentTools) {
    mAgentTools = pCSRAgentTools;
  }

  public AgentTools getAgentTools() {
    return mAgentTools;
  }
  //-------------------------------------

  ProfileTools mProfileTools;
  /**
   * Property: ProfileTools
   * This is a reference to the profiling component used by this project
   * @param pProfileTools
   */
  public void setProfileTools(final ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  public ProfileTools getProfileTools() {
    return mProfileTools;
  }

  //-------------------------------------

  AgentMessageSource mAgentMessageSource;

  public void setAgentMessageSource(final AgentMessageSource pAgentMessageSource) {
    mAgentMessageSource = pAgentMessageSource;
  }
  
  public AgentMessageSource getAgentMessageSource() {
    return mAgentMessageSource;
  }

  //-------------------------------------
  
  /**
   * The JMS type of the message sent when an agent session ends.
   */
  String mSessionEndJMSType = "atg.agent.event.SessionEnd";
  public String getSessionEndJMSType ()
  {
    return mSessionEndJMSType;
  }
  public void setSessionEndJMSType (String pSessionEndJMSType)
  {
    mSessionEndJMSType = pSessionEndJMSType;
  }

  //-------------------------------------

  /**
   * The JMS type of the message sent when a password has been changed.
   */
  String mChangePasswordJMSType = "atg.agent.event.ChangePassword";
  public void setChangePasswordJMSType(final String pChangePasswordJMSType) {
    mChangePasswordJMSType = pChangePasswordJMSType;
  }

  public String getChangePasswordJMSType() {
    return mChangePasswordJMSType;
  }

  //-------------------------------------
  /**
   * Property createProfileJMSType
   */
  String mCreateProfileJMSType = "atg.agent.event.CreateProfile";
  public void setCreateProfileJMSType(final String pCreateProfileJMSType) {
    mCreateProfileJMSType = pCreateProfileJMSType;
  }

  public String getCreateProfileJMSType() {
    return mCreateProfileJMSType;
  }
  //-------------------------------------

  /**
   * The JMS type of the message sent when an organization has been created.
   */
  String mOrganizationCreatedJMSType = "atg.agent.event.OrganizationCreated";
  public void setOrganizationCreatedJMSType(final String pOrganizationCreatedJMSType) {
    mOrganizationCreatedJMSType = pOrganizationCreatedJMSType;
  }

  public String getOrganizationCreatedJMSType() {
    return mOrganizationCreatedJMSType;
  }
  //-------------------------------------

  /**
   * The JMS type of the message sent when a profile has been removed from an organization.
   */
  String mProfileRemovedFromOrgJMSType = "atg.agent.event.ProfileRemovedFromOrg";
  public void setProfileRemovedFromOrgJMSType(final String pProfileRemovedFromOrgJMSType) {
    mProfileRemovedFromOrgJMSType = pProfileRemovedFromOrgJMSType;
  }

  public String getProfileRemovedFromOrgJMSType() {
    return mProfileRemovedFromOrgJMSType;
  }

  //-------------------------------------

  /**
   * The JMS type of the message sent when a profile has been added to an organization.
   */
  String mProfileAddedToOrgJMSType = "atg.agent.event.ProfileAddedToOrg";
  public void setProfileAddedToOrgJMSType(final String pProfileAddedToOrgJMSType) {
    mProfileAddedToOrgJMSType = pProfileAddedToOrgJMSType;
  }

  public String getProfileAddedToOrgJMSType() {
    return mProfileAddedToOrgJMSType;
  }

  //-------------------------------------

  /**
   * The JMS type for profile update messages.
   */
  String mUpdateProfileJMSType = "atg.agent.event.UpdateProfile";
  public void setUpdateProfileJMSType(final String pUpdateProfileJMSType) {
    mUpdateProfileJMSType = pUpdateProfileJMSType;
  }

  public String getUpdateProfileJMSType() {
    return mUpdateProfileJMSType;
  }
  //-------------------------------------

  /**
   * The JMS type for organization update messages.
   */
  String mUpdateOrganizationJMSType = "atg.agent.event.UpdateOrganization";
  public void setUpdateOrganizationJMSType(final String pUpdateOrganizationJMSType) {
    mUpdateOrganizationJMSType = pUpdateOrganizationJMSType;
  }

  public String getUpdateOrganizationJMSType() {
    return mUpdateOrganizationJMSType;
  }

  //-------------------------------------
  /**
   * The JMS type of the message sent for a new call.
   */
  String mNewCallJMSType = "atg.agent.event.NewCall";
  public void setNewCallJMSType(final String pNewCallJMSType) {
    mNewCallJMSType = pNewCallJMSType;
  }

  public String getNewCallJMSType() {
    return mNewCallJMSType;
  }

  //-------------------------------------
    
  /**
   * The JMS type of the message sent for the end of a call.
   */
  String mEndCallJMSType = "atg.agent.event.EndCall";
  public void setEndCallJMSType(final String pEndCallJMSType) {
    mEndCallJMSType = pEndCallJMSType;
  }

  public String getEndCallJMSType() {
    return mEndCallJMSType;
  }

  //-------------------------------------

  /**
   * The JMS type of the message sent when a profile has been viewed.
   */
  String mViewProfileJMSType = "atg.agent.event.ProfileViewed";
  public void setViewProfileJMSType(final String pViewProfileJMSType) {
    mViewProfileJMSType = pViewProfileJMSType;
  }

  public String getViewProfileJMSType() {
    return mViewProfileJMSType;
  }

  //-------------------------------------
  // public utility methods 
  //-------------------------------------
  /**
   *
   * Convenience method to create a generic new AgentEvent and set
   * the event fields.
   *
   *  @param pActivityType a String representing the event type.
   *  @param pCustomerProfileId a String containing the profile id.
   *
   *  @return the agent event.
   */
  public AgentEvent createAgentEvent(final String pActivityType,
                                           final String pCustomerProfileId)
  {
    // Passes a null ticket id, so the event is built the same way as the three-argument form but
    // with no ticket.
    return createAgentEvent (pActivityType,pCustomerProfileId,null);
  }

  /**
   * Builds a plain AgentEvent carrying the type, customer profile id and ticket id. Any of them
   * may be null; nothing here checks the values.
   */
  public AgentEvent createAgentEvent(final String pActivityType,
                                           final String pCustomerProfileId,
                                           final String pTicketId)
  {
    AgentEvent event = new AgentEvent();
    event.setCustomerProfileId(pCustomerProfileId);
    event.setType(pActivityType);
    event.setTicketId(pTicketId);
    return event;
  } //-------------------------------------
  /**
   * Convenience method to create a new CallEvent and set
   * the fields.
   *
   * @return CallEvent
   */
  public CallEvent createCallEvent(final String pActivityType,
                                         final String pCustomerProfileId,
                                         final String pTicketId,
                                         final String pCallId,
                                         final Date pStartTime,
                                         final Date pEndTime)
  {
    // Every argument is copied onto the event as given, including nulls; no check is made that the
    // end time follows the start time.
    CallEvent newCallEvent = new CallEvent();

    newCallEvent.setCustomerProfileId(pCustomerProfileId);
    newCallEvent.setType(pActivityType);
    newCallEvent.setTicketId(pTicketId);
    newCallEvent.setCallId(pCallId);
    newCallEvent.setStartTime(pStartTime);
    newCallEvent.setEndTime(pEndTime);
    return newCallEvent;
  } //-------------------------------------

  /**
   * Creates a new CallEvent without a ticket id.
   */
  public CallEvent createCallEvent(final String pActivityType,
                                         final String pCustomerProfileId,
                                         final String pCallId,
                                         final Date pStartTime,
                                         final Date pEndTime)
  {
    // A null ticket id is passed on, so call events built through this overload never carry a
    // ticket.
    return createCallEvent(pActivityType, pCustomerProfileId,
                           null, pCallId, pStartTime, pEndTime);
  } //-------------------------------------

  //-------------------------------------
  // Public methods for creating events
  //-------------------------------------

  /**
   * Sends a message when an agent session ends.
   */
  public void sendSessionEndEvent(String pAgentProfileId, String pParentOrganizationId, String pSessionId, long pSessionCreateTime, long pSessionDuration)
  {
    // Passes a null port name; the six-argument form does not use the port in any case.
    sendSessionEndEvent(pAgentProfileId, pParentOrganizationId, pSessionId, pSessionCreateTime, pSessionDuration, null);
  }

  /**
   * Sends a message when an agent session ends.  The port name is not used.
   */
  public void sendSessionEndEvent(String pAgentProfileId, String pParentOrganizationId, String pSessionId, long pSessionCreateTime, long pSessionDuration, String pPortName) {
    // The port name is accepted only to match the other send methods; this overload always uses
    // the two-argument send, so no port is passed on.
    AgentSessionEndEvent event = new AgentSessionEndEvent(SESSIONEND_TYPE, pSessionCreateTime, pSessionDuration);

    // Each id is set only when non-null, so a missing value leaves the event's default untouched
    // instead of overwriting it with null.
    if (pSessionId != null)
      event.setSessionId(pSessionId);
    
    if (pAgentProfileId != null)
      event.setProfileId(pAgentProfileId);
    
    if (pParentOrganizationId != null)
      event.setOrganizationId(pParentOrganizationId);

    // Unlike the other send methods, this call takes no port name, so session end events always go
    // out on the message source's default port.
    getAgentMessageSource().sendAgentEventMessage (event,  getSessionEndJMSType ());
  }

  
  //-------------------------------------
  /**
   * Sends a message when the password of a profile has been changed.
   */
  public void sendChangePasswordEvent (String pProfileId, String pTicketId)
  {
    // A null port name is passed, leaving port selection to the message source.
    sendChangePasswordEvent (pProfileId, pTicketId, null);
  }

  /**
   * Sends a message when the password of a profile has been changed.
   */
  public void sendChangePasswordEvent (String pProfileId, String pTicketId, String pPortName) {
    // The changed profile's id is stored as the customer profile id of the event.
    AgentEvent agentEvent = createAgentEvent(CHANGE_PASSWORD_TYPE, pProfileId, pTicketId);

    getAgentMessageSource().sendAgentEventMessage (agentEvent, pPortName, getChangePasswordJMSType());
  }
  //-------------------------------------

  /**
   * Sends a message when a profile has been created.
   */
  public void sendCreateProfileEvent(String pNewProfileId, String pTicketId) {
    // A null port name is passed, leaving port selection to the message source.
    sendCreateProfileEvent(pNewProfileId, pTicketId, null);
  }

  /**
   * Sends a message when a profile has been created.
   */
  public void sendCreateProfileEvent(String pNewProfileId, String pTicketId, String pPortName) {

    // The new profile's id becomes the customer profile id of the event.
    AgentEvent agentEvent = createAgentEvent(PROFILE_CREATED_TYPE, pNewProfileId, pTicketId);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getCreateProfileJMSType());

  }
  //-------------------------------------

  /**
   * Sends a message when an organization has been created.
   */
  public void sendOrganizationCreatedEvent(String pNewOrganizationId, String pTicketId) {
    // A null port name is passed, leaving port selection to the message source.
    sendOrganizationCreatedEvent(pNewOrganizationId, pTicketId, null);
  }

  /**
   * Sends a message when an organization has been created.
   */
  public void sendOrganizationCreatedEvent(String pNewOrganizationId, String pTicketId, String pPortName) {

    // The organization id is used both as the customer profile id and, on the next line, as the
    // organization id, so listeners reading either field find it.
    AgentEvent agentEvent = createAgentEvent(ORGANIZATION_CREATED_TYPE, pNewOrganizationId, pTicketId);
    agentEvent.setOrganizationId(pNewOrganizationId);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getOrganizationCreatedJMSType());
  }


  //-------------------------------------

  /**
   * Sends a message when a profile is removed from an organization.
   */
  public void sendProfileRemovedFromOrgEvent(String pRemovedProfileId, String pOrganizationId, String pTicketId, String pPortName) {

    // The removed profile goes in the customer profile id; the organization goes in its own field
    // below.
    AgentEvent agentEvent = createAgentEvent(PROFILE_REMOVED_FROM_ORG_TYPE, pRemovedProfileId, pTicketId);
    agentEvent.setOrganizationId(pOrganizationId);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getProfileRemovedFromOrgJMSType());

  }
  //-------------------------------------

  /**
   * Sends a message when a profile is added to an organization.
   */
  public void sendProfileAddedToOrgEvent(String pAddedProfileId, String pOrganizationId, String pTicketId, String pPortName) {

    // The added profile goes in the customer profile id; the organization goes in its own field
    // below.
    AgentEvent agentEvent = createAgentEvent(PROFILE_ADDED_TO_ORG_TYPE, pAddedProfileId, pTicketId);
    agentEvent.setOrganizationId(pOrganizationId);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getProfileAddedToOrgJMSType());

  }
  //-------------------------------------
  
  /**
   * Creates an ItemUpdateAgentEvent object based off of the provided
   * parameters.
   *
   *  @param pActivityType a String representing the event type.
   *  @param pUpdatedRepositoryItem the RepositoryItem contained in the event.
   *  @param pCustomerProfileId a String containing the profile id.
   *  @param pPropertyUpdates updated properties.
   *  @param pTicketId the ticket id, or null.
   *  @return the agent event.
   */
  public ItemUpdateAgentEvent createItemUpdateAgentEvent(
    final String pActivityType,
    final RepositoryItem pUpdatedRepositoryItem,
    final String pCustomerProfileId,
    final Collection pPropertyUpdates,
    String pTicketId)
  {

    if (isLoggingDebug())
      logDebug("createItemUpdateAgentEvent: started");

    // The updated item must not be null, because its repository id is read here. Only the id is
    // stored, not the item itself.
    ItemUpdateAgentEvent event = new ItemUpdateAgentEvent(pActivityType,
                                                          pUpdatedRepositoryItem.getRepositoryId(),
                                                          pPropertyUpdates);

    event.setCustomerProfileId(pCustomerProfileId);
    event.setTicketId(pTicketId);

    return event;

  } //-------------------------------------

  /**
   * Creates a profile viewed AgentEvent object based off of the provided
   * parameters.
   *
   *  @param pViewedCustomerProfileId a String containing the profile id.
   *  @return the agent event.
   */
  public AgentEvent createProfileViewedAgentEvent(final String pViewedCustomerProfileId)
  {
    if (isLoggingDebug())
      logDebug("createProfileViewedAgentEvent: started");

    // Delegates with the fixed PROFILE_VIEWED_TYPE, so callers of this overload cannot choose the
    // event type.
    return createProfileViewedAgentEvent(PROFILE_VIEWED_TYPE,
                pViewedCustomerProfileId);
  } //-------------------------------------

  /**
   * Creates an AgentEvent object based off of the provided
   * parameters.
   *
   *  @param pActivityType a String representing the event type.
   *  @param pViewedCustomerProfileId a String containing the profile id.
   *  @return the agent event.
   */
  public AgentEvent createProfileViewedAgentEvent(final String pActivityType,
                                                        final String pViewedCustomerProfileId)
  {
    if (isLoggingDebug())
      logDebug("createProfileViewedAgentEvent: started");

    // No ticket id is set, so profile-viewed events never carry one.
    return createAgentEvent(pActivityType, pViewedCustomerProfileId);
  } //-------------------------------------

  //-------------------------------------
  // Public send methods
  //-------------------------------------

  /**
   *
   * Sends a new call event message.
   */
  public void sendNewCallEvent(final String pCustomerProfileId,
                               final String pCallId,
                               final Date pStartTime,
                               final Date pEndTime)
  {
    // A null port name is passed, leaving port selection to the message source.
    sendNewCallEvent (pCustomerProfileId, null, pCallId, pStartTime, pEndTime);
  }


  /**
   *
   * Sends a new call event message.
   */
  public void sendNewCallEvent(final String pCustomerProfileId,
                               String pPortName,
                               final String pCallId,
                               final Date pStartTime,
                               final Date pEndTime)
  {

    // Uses the overload that takes no ticket id, so new call events always have a null ticket.
    CallEvent agentEvent = createCallEvent(NEW_CALL_TYPE, pCustomerProfileId,
                     pCallId, pStartTime, pEndTime);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getNewCallJMSType());

  }//-------------------------------------

  /**
   *
   * Sends an end of call event message.
   */
  public void sendEndCallEvent(final String pCustomerProfileId,
                               final String pCallId,
                               final Date pStartTime,
                               final Date pEndTime)
  {
     // A null port name is passed, leaving port selection to the message source.
     sendEndCallEvent (pCustomerProfileId, null, pCallId, pStartTime, pEndTime);
  }

  /**
   *
   * Sends an end of call event message.
   */
  public void sendEndCallEvent(final String pCustomerProfileId,
                               final String pPortName,
                               final String pCallId,
                               final Date pStartTime,
                               final Date pEndTime)
  {

    // Uses the overload that takes no ticket id, so end call events always have a null ticket.
    CallEvent agentEvent = createCallEvent (END_CALL_TYPE, pCustomerProfileId,
                      pCallId, pStartTime, pEndTime);

    getAgentMessageSource().sendAgentEventMessage (agentEvent, pPortName, getEndCallJMSType ());

  } //-------------------------------------

  /**
   *
   * Sends a view profile event message.
   * Call this to report when a record has been viewed.
   */
  public void sendViewProfileEvent(final String pCustomerProfileId)
  {
    // A null port name is passed, leaving port selection to the message source.
    sendViewProfileEvent (pCustomerProfileId, null);
  }

  /**
   *
   * Sends a view profile event message.
   * Call this to report when a record has been viewed.
   */
  public void sendViewProfileEvent(final String pCustomerProfileId, 
                                   String pPortName)
  {

    AgentEvent agentEvent = createProfileViewedAgentEvent(pCustomerProfileId);

    getAgentMessageSource().sendAgentEventMessage(agentEvent, pPortName, getViewProfileJMSType());

  } //-------------------------------------

  /**
   * Generates an AgentEvent object for an update of an item of the specified type.
   * If no data has changed, then no event object will be created.
   *
   * @param pUpdatedItem item after update values are applied
   * @param pCustomerProfile item that this agent is interacting with 
   * @param pActivityType Type of update
   * @param pNewValues a dictionary containing new values for the pUpdatedItem.  Keys are property names,
   * values are the new values
   * @param pTicketId Ticket id of the update if any, null if not in the ticketing system
   * @return an Update event.  Null if no fields were updated with a different value
   */
  public ItemUpdateAgentEvent generateAgentEventForItemUpdate(final RepositoryItem pUpdatedItem,
                                                                        final RepositoryItem pCustomerProfile,
                                                                        final String pActivityType,
                                                                        final Dictionary pNewValues,
                                                                        String pTicketId) {

    if (isLoggingDebug())
      logDebug("generateAgentEventForItemUpdate: started");

    // ProfileTools must be set, and it must return a non-null collection, because its size is read
    // next.
    Collection propertyUpdates = getProfileTools().buildPropertyUpdatesForDictionary(pUpdatedItem, pNewValues);

    //Build the agent event object if there are any updates

    if (propertyUpdates.size() > 0) {
      // The customer profile must not be null, because its repository id is read here.
      ItemUpdateAgentEvent event = createItemUpdateAgentEvent(pActivityType,
                                                              pUpdatedItem,
                                                              pCustomerProfile.getRepositoryId(),
                                                              propertyUpdates, 
                                                              pTicketId);

      // This repeats what createItemUpdateAgentEvent already set. It keeps the ticket id on the
      // event even if a subclass overrides that method.
      event.setTicketId(pTicketId);

      return event;
    }
    else {
      // Callers must handle null, which means no property changed, and should then send nothing.
      return null;
    }

  } //-------------------------------------
  
  /**
    <p>This method sends an update event to alert other systems of the
    change, using the given JMS type.</p>
    @param pEvent This is the event object to be sent.
   */
  public void sendItemUpdateAgentEvent(ItemUpdateAgentEvent pEvent, String pJMSType)
  {
    // A null port name is passed, leaving port selection to the message source.
    sendItemUpdateAgentEvent (pEvent, pJMSType, null);
  }
  /**
     <p>This method sends an update event to alert other systems of the
     change, using the given JMS type and port name.</p>
     @param pEvent                    This is the event object to be sent.
   */
  public void sendItemUpdateAgentEvent(ItemUpdateAgentEvent pEvent, String pJMSType, String pPortName)
  {
    if (isLoggingDebug())
      logDebug("sendItemUpdateAgentEvent: started");

    // The JMS type comes from the caller, not from this class's configured types. Callers may use
    // getUpdateProfileJMSType or getUpdateOrganizationJMSType, for example.
    getAgentMessageSource().sendAgentEventMessage(pEvent, pPortName, pJMSType);

  }
  
} // end of Class AgentMessagingTools
