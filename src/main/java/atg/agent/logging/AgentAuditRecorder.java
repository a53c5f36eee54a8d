package atg.agent.logging;

import atg.agent.events.AgentEvent;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;

/**
 * AgentAuditRecorder is a custom DataListener that can be used to write out
 * AgentEvent logging data to an agent Audit repository.
 *
 * The AgentAuditRecorder is intended to be subclassed and the populateCustomProperties
 * method overridden to populate custom properties in the audit repository item.
 *
 *
 *<p>Each repository item (created from specific descriptor ) has at least the following properties:
 *<ul>
     <li>eventDate
     <li>customerProfileId
     <li>organizationId
 *   <li>profileId (optional)
 *   <li>sessionId (optional)
 *   <li>parentSessionId (optional)
 *   <li>ipAddress  (optional)
 *</ul>
 *
 *<p>
 * The event information stored in the agent audit repository is...
 * EventDate: the time that the event occurred
 * CustomerProfileId: the customer associated with the the session's Agent at the time of the event
 * OrganizationId: the current organization of the session's customer's profile
 * ProfileId: the id of the session's profile at the time of the event
 * SessionId: typically the HTTP session ID, the session with which the Agent was associated at that time of the event
 * ParentSessionId: In a distributed login situation, the parent HTTP session id, else same as sessionId
 * IpAddress: the IP address associated with the requesting client's machine
 *</p>
 *
 */
public class AgentAuditRecorder extends GenericService
  implements atg.service.datacollection.DataListener
{
  //-----------------------------------------------------------
  // CLASS VARIABLES
  //-------------------------------------
  /** Class version */
  public static final String CLASS_VERSION =
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/logging/AgentAuditRecorder.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Profile id property name */
  public static final String PROFILE_ID_PROPERTY_NAME = "profileId";

  //-------------------------------------
  /** Session id property name */
  public static final String SESSION_ID_PROPERTY_NAME = "sessionId";

  //-------------------------------------
  /** ParentSession id property name */
  public static final String PARENT_SESSION_ID_PROPERTY_NAME = "parentSessionId";

  //-------------------------------------
  /** Customer profile id property name */
  public static final String CUSTOMER_PROFILE_ID_PROPERTY_NAME = "customerProfileId";

  //-------------------------------------
  /** Organization id property name */
  public static final String ORGANIZATION_ID_PROPERTY_NAME = "organizationId";

  //-------------------------------------
  /** IP address property name */
  public static final String IP_ADDRESS_PROPERTY_NAME = "ipAddress";

  //-------------------------------------
  /** Event date property name */
  public static final String EVENT_DATE_PROPERTY_NAME = "eventDate";

  //-----------------------------------------------------------
  // PROPERTIES

  //-------------------------------------
  // Property: AgentAuditRepository
  MutableRepository mAgentAuditRepository;

  /**
   * The mutable repository that will be used for writing out audit logs.
   */
  public void setAgentAuditRepository(MutableRepository pAgentAuditRepository) {
    // Every call to addDataItem reads this again, so changing it at runtime affects only later
    // events.
    mAgentAuditRepository = pAgentAuditRepository;
  }

  /**
   * The mutable repository that will be used for writing out audit logs.
   */
  public MutableRepository getAgentAuditRepository() {
    return mAgentAuditRepository;
  }


  //-----------------------------------------------------------
  // METHODS

  //-------------------------------------
  /**
   * Creates a MutableRepositoryItem in the {@link #getAgentAuditRepository AgentAuditRepository} using
   * the pAgentEvent's type as the descriptor name.
   * @param pAgentAuditRepository a mutable repository used to create the new item.
   * @param pAgentEvent the agent event to use as the source of the new audit repository item.
   */
  protected MutableRepositoryItem createAgentAuditItem(MutableRepository pAgentAuditRepository, AgentEvent pAgentEvent)
    throws atg.repository.RepositoryException
  {
    // The event type is used directly as the descriptor name, so an event whose type matches no
    // descriptor makes createItem throw a RepositoryException, which addDataItem logs.
    String itemDescriptorName = pAgentEvent.getType();
    return pAgentAuditRepository.createItem(itemDescriptorName);
  }

  //-------------------------------------
  /**
   * This method is invoked from {@link #addDataItem addDataItem} after creating the item in
   * {@link #createAgentAuditItem createAgentAuditItem}. This method populates
   * the base properties of the audit item from the event.
   *<p>
   * Subclasses should override {@link #populateCustomProperties populateCustomProperties} to provide additional properties.
   *<p>
   * @param pAgentAuditRepository The mutable repository to use for creating new repository items.
   * @param pAuditItem The mutable item to be modified during the course of this method.
   * @param pAgentEvent The event info that is the basis for the auditItem.
   */
  protected void populateBaseProperties(MutableRepository pAgentAuditRepository,
                                        MutableRepositoryItem pAuditItem,
                                        AgentEvent pAgentEvent)
    throws AgentAuditLoggingException
  {
    // full-set
    pAuditItem.setPropertyValue(PROFILE_ID_PROPERTY_NAME, pAgentEvent.getProfileId());
    pAuditItem.setPropertyValue(SESSION_ID_PROPERTY_NAME, pAgentEvent.getSessionId());
    pAuditItem.setPropertyValue(PARENT_SESSION_ID_PROPERTY_NAME, pAgentEvent.getParentSessionId());
    pAuditItem.setPropertyValue(CUSTOMER_PROFILE_ID_PROPERTY_NAME, pAgentEvent.getCustomerProfileId());
    pAuditItem.setPropertyValue(ORGANIZATION_ID_PROPERTY_NAME, pAgentEvent.getOrganizationId());
    pAuditItem.setPropertyValue(IP_ADDRESS_PROPERTY_NAME, pAgentEvent.getIPAddress());
    // Values are copied as the event holds them, nulls included, so the optional properties need
    // to allow null.
    pAuditItem.setPropertyValue(EVENT_DATE_PROPERTY_NAME, pAgentEvent.getEventDate());
  }

  //-------------------------------------
  /**
   * This method is invoked from {@link #addDataItem addDataItem} after creating the item in
   * {@link #createAgentAuditItem createAgentAuditItem}. This method is meant to be subclassed
   * for the purpose of setting any application specific information in the audit repository item.
   *<p>
   * If you are simply copying event properties to your audit data items, there is a {@link atg.agent.logging.ConfigurableAgentAuditRecorder ConfigurableAgentAuditRecorder}
   * that you can use directly for this purpose.
   *<p>
   * @param pAgentAuditRepository The mutable repository to use for creating new repository items.
   * @param pAuditItem The mutable item to be modified during the course of this method.
   * @param pAgentEvent The event info that is the basis for the auditItem.
   */
  protected void populateCustomProperties(MutableRepository pAgentAuditRepository,
                                          MutableRepositoryItem pAuditItem,
                                          AgentEvent pAgentEvent)
    throws AgentAuditLoggingException
  {
  }

  //-------------------------------------
  /**
   * Writes out event data to the Agent Audit repository.
   * This method sets the base properties on the audit repository item by calling the {@link #populateBaseProperties populateBaseProperties} method. In addition, it calls the
   * method {@link #populateCustomProperties populateCustomProperties} as a hook for subclasses to populate additional information.
   *<p>
   * The base implementation sets the following properties :
   *<ul>
      <li>profileId
      <li>sessionId
      <li>parentSessionId
      <li>customerProfileId
      <li>organizationId
      <li>ipAddress
      <li>eventDate
   *</ul>
   *<p>
   * Subclasses should override the {@link #populateCustomProperties populateCustomProperties} method and NOT this method.
   * The only reason for subclasses to override should be for an alternative implementation of the base profile information.
   *
   * @param pAgentEvent Presumed to be an AgentEvent.
   *
   */
  public void addDataItem( Object pAgentEvent )
  {
    // Only the two checked exceptions are caught. A non-AgentEvent item still throws
    // ClassCastException to the caller, and a null repository throws NullPointerException.
    try {
      MutableRepositoryItem agentAuditItem = createAgentAuditItem
        (getAgentAuditRepository(), (AgentEvent)pAgentEvent);

      // A subclass may return null to skip auditing an event; nothing is written in that case.
      if (agentAuditItem == null) return;

      // Base properties are set first, so populateCustomProperties can overwrite any of them.
      populateBaseProperties(getAgentAuditRepository(), agentAuditItem, (AgentEvent)pAgentEvent);
      populateCustomProperties(getAgentAuditRepository(), agentAuditItem, (AgentEvent)pAgentEvent);

      // The item is added only after both populate steps succeed; if either step throws, nothing
      // reaches the repository.
      getAgentAuditRepository().addItem(agentAuditItem);
    }
    catch (atg.repository.RepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    catch (AgentAuditLoggingException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

}  // end of class
