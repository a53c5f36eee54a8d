// The host's part: builds the global Nucleus and registers the agent components under their
// paths, configured and joined as the container would, then serves one page request through
// AgentEventDroplet, ends one agent session and prints the audit items recorded.
package atg.agent.example;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.MemoryRepository;
import atg.agent.AgentTools;
import atg.agent.DualDataSourceProfile;
import atg.agent.SessionInfo;
import atg.agent.events.AgentEventDroplet;
import atg.agent.events.AgentMessageSource;
import atg.agent.events.AgentMessagingTools;
import atg.agent.events.AgentSessionEndListener;
import atg.agent.events.CallEventListener;
import atg.agent.events.CallLogEntryGenerator;
import atg.agent.logging.AgentAuditQueue;
import atg.agent.logging.AgentAuditRecorder;
import atg.agent.logging.ConfigurableAgentAuditRecorder;
import atg.agent.logging.ItemUpdateRecorder;
import atg.dms.patchbay.PatchBay;
import atg.multisite.SiteContextManager;
import atg.naming.NameContextBindingEvent;
import atg.nucleus.Nucleus;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.naming.ComponentName;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.service.datacollection.DataListener;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.SessionNameContext;
import atg.userdirectory.UserDirectoryTools;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.email.TemplateEmailSender;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class AgentExample {
  public static final String PROFILE_REPOSITORY = "/atg/userprofiling/ProfileAdapterRepository";
  public static final String INTERNAL_PROFILE_REPOSITORY = "/atg/userprofiling/InternalProfileRepository";
  public static final String AUDIT_REPOSITORY = "/atg/agent/logging/AgentAuditRepository";
  public static final String PROFILE_PATH = "/atg/userprofiling/Profile";
  /** The JMS type of the droplet's page events */
  public static final String PAGE_EVENT_JMS_TYPE = "atg.agent.event.PageEvent";
  /** The audit item descriptors, one an event type */
  public static final String[] AUDIT_TYPES = {
    AgentMessagingTools.NEW_CALL_TYPE, AgentMessagingTools.END_CALL_TYPE, AgentMessagingTools.PROFILE_UPDATED_TYPE,
    AgentMessagingTools.PROFILE_CREATED_TYPE, AgentMessagingTools.PROFILE_VIEWED_TYPE,
    AgentMessagingTools.PROFILE_REMOVED_FROM_ORG_TYPE, AgentMessagingTools.PROFILE_ADDED_TO_ORG_TYPE,
    AgentMessagingTools.CHANGE_PASSWORD_TYPE, AgentMessagingTools.SESSIONEND_TYPE,
    AgentMessagingTools.ORGANIZATION_CREATED_TYPE };

  /** Builds the global Nucleus with every component registered, and starts the message source. */
  public static Nucleus start() throws Exception {
    // The Nucleus is made global before anything is registered; servePage, main and the tests find
    // components through Nucleus.getGlobalNucleus() or this same instance, so start() must run
    // before any of them.
    Nucleus nucleus = new Nucleus();
    Nucleus.setGlobalNucleus(nucleus);
    // Both session components are registered as classes, not as ready instances, and are used only
    // through a session name context. main and the tests resolve PROFILE_PATH through a
    // NucleusNameResolver built on a SessionNameContext, and the session-end test reads
    // SessionInfo from that context.
    nucleus.addSessionComponent("/atg/agent/SessionInfo", SessionInfo.class);
    nucleus.addSessionComponent(PROFILE_PATH, DualDataSourceProfile.class);

    // Customers and agents live in separate repositories with the same "user" and "organization"
    // descriptors. Only the customer repository has "agentComment", which is where AgentTools
    // stores profile comments.
    MemoryRepository customers = repository(nucleus, PROFILE_REPOSITORY, "user", "organization", "agentComment");
    MemoryRepository agents = repository(nucleus, INTERNAL_PROFILE_REPOSITORY, "user", "organization");
    // The audit repository gets one item descriptor per entry of AUDIT_TYPES. A recorder handed an
    // event type outside that list logs a RepositoryException and stores nothing, as
    // AgentMessagingToolsTest shows.
    MemoryRepository audit = repository(nucleus, AUDIT_REPOSITORY, AUDIT_TYPES);
    // This must follow repository(): it needs the audit repository's descriptor for
    // profile-updated events. It links each profile-updated audit item to its
    // agentAuditPropertyUpdate items through "propertyUpdates".
    GSAItemDescriptor propertyUpdate = audit.addItemDescriptor("agentAuditPropertyUpdate");
    audit.getItemDescriptor(AgentMessagingTools.PROFILE_UPDATED_TYPE).addComponentProperty("propertyUpdates", propertyUpdate);

    // There are two ProfileTools, one per repository. AgentTools gets both, and a customer id
    // looked up with the agent tools, or the reverse, gives null.
    ProfileTools profileTools = new ProfileTools();
    profileTools.setProfileRepository(customers);
    nucleus.putElement("/atg/userprofiling/ProfileTools", profileTools);
    ProfileTools internalProfileTools = new ProfileTools();
    internalProfileTools.setProfileRepository(agents);
    nucleus.putElement("/atg/userprofiling/InternalProfileTools", internalProfileTools);
    UserDirectoryTools userDirectoryTools = new UserDirectoryTools();
    userDirectoryTools.setProfileRepository(customers);
    nucleus.putElement("/atg/userprofiling/UserDirectoryTools", userDirectoryTools);
    nucleus.putElement("/atg/userprofiling/email/TemplateEmailSender", new TemplateEmailSender());
    // One transaction manager is registered and also handed to the message source below.
    TransactionManagerImpl transactionManager = new TransactionManagerImpl();
    nucleus.putElement("/atg/dynamo/transaction/TransactionManager", transactionManager);
    PatchBay patchBay = new PatchBay();
    nucleus.putElement("/atg/dynamo/messaging/PatchBay", patchBay);

    AgentTools agentTools = new AgentTools();
    agentTools.setProfileTools(profileTools);
    agentTools.setInternalProfileTools(internalProfileTools);
    agentTools.setUserDirectoryTools(userDirectoryTools);
    // "user" matches the descriptor name created in both profile repositories above.
    agentTools.setUserViewName("user");
    nucleus.putElement("/atg/agent/AgentTools", agentTools);

    // Every send without its own port goes out on "AgentEvents", and so does a send with a blank
    // port. The same port name is read back below to connect all four queues.
    AgentMessageSource source = new AgentMessageSource();
    source.setDefaultPortName("AgentEvents");
    source.setTransactionManager(transactionManager);
    nucleus.putElement("/atg/agent/events/AgentMessageSource", source);
    AgentMessagingTools messagingTools = new AgentMessagingTools();
    messagingTools.setAgentTools(agentTools);
    messagingTools.setProfileTools(profileTools);
    messagingTools.setAgentMessageSource(source);
    nucleus.putElement("/atg/agent/events/AgentMessagingTools", messagingTools);
    // AgentTools and AgentMessagingTools refer to each other, so this back-link can only be set
    // once both objects exist.
    agentTools.setAgentMessagingTools(messagingTools);

    AgentEventDroplet droplet = new AgentEventDroplet();
    droplet.setAgentMessagingTools(messagingTools);
    // The droplet's JMS type is also one of the types routed to AgentAuditQueue below. If only one
    // of the two changes, page events are no longer routed to the audit recorder.
    droplet.setAgentEventJMSType(PAGE_EVENT_JMS_TYPE);
    nucleus.putElement("/atg/agent/events/AgentEventDroplet", droplet);

    // The listener looks up profiles in the agent repository. The tests show that a session whose
    // profile is a customer item, or an unsaved agent item, records no session end. Its two paths
    // must match the session components registered at the top.
    AgentSessionEndListener sessionEndListener = new AgentSessionEndListener();
    sessionEndListener.setEnabled(true);
    sessionEndListener.setAgentMessagingTools(messagingTools);
    sessionEndListener.setProfileRepository(agents);
    sessionEndListener.setProfilePath(PROFILE_PATH);
    sessionEndListener.setSessionInfoPath("/atg/agent/SessionInfo");
    nucleus.putElement("/atg/agent/events/AgentSessionEndListener", sessionEndListener);

    // Call events go from CallQueue to callEventListener, which hands them on to
    // callLogEntryGenerator as its only data listener.
    CallLogEntryGenerator callLogEntryGenerator = new CallLogEntryGenerator();
    callLogEntryGenerator.setEnabled(true);
    nucleus.putElement("/atg/agent/events/CallLogEntryGenerator", callLogEntryGenerator);
    CallEventListener callEventListener = new CallEventListener();
    callEventListener.setEnabled(true);
    callEventListener.setDataListeners(new DataListener[] { callLogEntryGenerator });
    nucleus.putElement("/atg/agent/events/CallEventListener", callEventListener);

    // All four recorders write into the same audit repository. Each custom property map copies the
    // named event properties into same-named audit properties. For example, the page request in
    // main leaves currentSiteId "site-1" and ticketId "ticket-1" on the audit item.
    ConfigurableAgentAuditRecorder auditRecorder =
      recorder(nucleus, "AgentAuditRecorder", new ConfigurableAgentAuditRecorder(), audit);
    auditRecorder.setCustomProperties(properties("currentSiteId", "ticketId"));
    ConfigurableAgentAuditRecorder sessionEndRecorder =
      recorder(nucleus, "SessionEndRecorder", new ConfigurableAgentAuditRecorder(), audit);
    sessionEndRecorder.setCustomProperties(properties("durationInSeconds", "sessionCreateTime"));
    ConfigurableAgentAuditRecorder callRecorder = recorder(nucleus, "CallRecorder", new ConfigurableAgentAuditRecorder(), audit);
    callRecorder.setCustomProperties(properties("callId", "startTime", "endTime"));
    // The item update recorder also gets the customer ProfileTools, unlike the three configurable
    // recorders.
    ItemUpdateRecorder itemUpdateRecorder = recorder(nucleus, "ItemUpdateRecorder", new ItemUpdateRecorder(), audit);
    itemUpdateRecorder.setProfileTools(profileTools);

    String port = source.getDefaultPortName();
    // Each JMS type is named in exactly one connect call. Page, view, password, create and
    // organization events feed AgentAuditQueue. Session end goes to its own queue, new and end
    // call go to CallQueue, and profile and organization updates go to ItemUpdateQueue.
    patchBay.connect(port, queue(nucleus, "AgentAuditQueue", auditRecorder), PAGE_EVENT_JMS_TYPE,
                     messagingTools.getViewProfileJMSType(), messagingTools.getChangePasswordJMSType(),
                     messagingTools.getCreateProfileJMSType(), messagingTools.getOrganizationCreatedJMSType(),
                     messagingTools.getProfileAddedToOrgJMSType(), messagingTools.getProfileRemovedFromOrgJMSType());
    patchBay.connect(port, queue(nucleus, "SessionEndQueue", sessionEndRecorder), messagingTools.getSessionEndJMSType());
    // CallQueue has two listeners, the call event listener and the call recorder, in that order.
    patchBay.connect(port, queue(nucleus, "CallQueue", callEventListener, callRecorder),
                     messagingTools.getNewCallJMSType(), messagingTools.getEndCallJMSType());
    patchBay.connect(port, queue(nucleus, "ItemUpdateQueue", itemUpdateRecorder),
                     messagingTools.getUpdateProfileJMSType(), messagingTools.getUpdateOrganizationJMSType());
    // The source is added once every route on its port is connected. AgentMessagingToolsTest shows
    // that once the source is stopped, sends store no audit item.
    patchBay.addMessageSource(source);
    return nucleus;
  }

  /**
   * Adds the descriptors in the order given and registers the repository at pPath. With no names,
   * the repository has no descriptors at all.
   */
  static MemoryRepository repository(Nucleus pNucleus, String pPath, String... pDescriptorNames) {
    MemoryRepository repository = new MemoryRepository();
    for (String name : pDescriptorNames)
      repository.addItemDescriptor(name);
    pNucleus.putElement(pPath, repository);
    return repository;
  }

  /**
   * The type parameter returns the recorder as its own subtype, so start() can call
   * setCustomProperties or setProfileTools without a cast. Every recorder is registered under
   * /atg/agent/logging/.
   */
  static <T extends AgentAuditRecorder> T recorder(Nucleus pNucleus, String pName, T pRecorder, MemoryRepository pAudit) {
    pRecorder.setAgentAuditRepository(pAudit);
    pNucleus.putElement("/atg/agent/logging/" + pName, pRecorder);
    return pRecorder;
  }

  /**
   * The listeners are set in the order given. The queue is registered next to the recorders, where
   * AgentTestSupport.listen finds it by path.
   */
  static AgentAuditQueue queue(Nucleus pNucleus, String pName, DataListener... pListeners) {
    AgentAuditQueue queue = new AgentAuditQueue();
    queue.setDataListeners(pListeners);
    pNucleus.putElement("/atg/agent/logging/" + pName, queue);
    return queue;
  }

  /** Each event property copied to the audit item property of the same name. */
  static Map properties(String... pNames) {
    // A LinkedHashMap keeps the names in call order, and a repeated name gives a single entry. For
    // example, properties("callId", "startTime", "endTime") gives {callId=callId,
    // startTime=startTime, endTime=endTime}.
    Map properties = new LinkedHashMap();
    for (String name : pNames)
      properties.put(name, name);
    return properties;
  }

  /** A page request from 127.0.0.1 in the HTTP session pSessionId. */
  public static DynamoHttpServletRequest pageRequest(String pSessionId) {
    MockHttpServletRequest request = new MockHttpServletRequest();
    // The tests find this address as the audit item's ipAddress. The session id given here comes
    // back as both sessionId and parentSessionId.
    request.setRemoteAddr("127.0.0.1");
    request.setSession(new MockHttpSession(null, pSessionId));
    return new DynamoHttpServletRequest(request);
  }

  /** Serves the request through AgentEventDroplet with the thread's request, user profile and site set, as the host does. */
  public static void servePage(DynamoHttpServletRequest pRequest, RepositoryItem pAgent, String pSiteId) throws Exception {
    // The thread's request, user profile and site must be set before the droplet runs; the test
    // asserts the audit item's profileId, ipAddress and currentSiteId match these values. The
    // finally block clears all three even when service throws, so the next request on the thread
    // starts without them.
    ServletUtil.setCurrentRequest(pRequest);
    ServletUtil.setCurrentUserProfile(pAgent);
    SiteContextManager.setCurrentSiteId(pSiteId);
    try {
      AgentEventDroplet droplet = (AgentEventDroplet) Nucleus.getGlobalNucleus().resolveName("/atg/agent/events/AgentEventDroplet");
      droplet.service(pRequest, new DynamoHttpServletResponse(new MockHttpServletResponse()));
    }
    finally {
      ServletUtil.setCurrentRequest(null);
      ServletUtil.setCurrentUserProfile(null);
      SiteContextManager.setCurrentSiteId(null);
    }
  }

  /**
   * main builds the host, stores one agent and one customer, opens an agent session, serves one
   * profile-view page, ends the session and prints the audit repository.
   */
  public static void main(String[] pArgs) throws Exception {
    Nucleus nucleus = start();
    MemoryRepository agents = (MemoryRepository) nucleus.resolveName(INTERNAL_PROFILE_REPOSITORY);
    MemoryRepository customers = (MemoryRepository) nucleus.resolveName(PROFILE_REPOSITORY);
    // Each item is created and then added. The session-end test shows that an agent item that was
    // never added records no session end.
    MutableRepositoryItem agent = agents.createItem("user");
    agents.addItem(agent);
    MutableRepositoryItem customer = customers.createItem("user");
    customers.addItem(customer);

    // An agent session begins and its profile is the agent's.
    AgentSessionEndListener listener = (AgentSessionEndListener) nucleus.resolveName("/atg/agent/events/AgentSessionEndListener");
    SessionNameContext session = new SessionNameContext();
    // Binding the session first lets the listener set up SessionInfo with the session's start
    // time. Only after that does the session's Profile point at the agent item.
    listener.nameContextElementBound(new NameContextBindingEvent("session-1", session));
    Profile profile = (Profile) new NucleusNameResolver(nucleus, nucleus, session, true)
      .resolveName(ComponentName.getComponentName(PROFILE_PATH));
    profile.setDataSource(agent);

    // The agent views the customer's profile page, then the session ends.
    DynamoHttpServletRequest request = pageRequest("session-1");
    // activityType selects the audit descriptor, "profile" must be a RepositoryItem rather than an
    // id string, and ticketId is copied by the audit recorder's custom properties.
    request.setParameter("activityType", AgentMessagingTools.PROFILE_VIEWED_TYPE);
    request.setParameter("profile", customer);
    request.setParameter("ticketId", "ticket-1");
    servePage(request, agent, "site-1");
    // The pre-unbind event ends the agent session and sends the session-end event to its own
    // recorder.
    listener.nameContextElementPreUnbound(new NameContextBindingEvent("session-1", session));

    MemoryRepository audit = (MemoryRepository) nucleus.resolveName(AUDIT_REPOSITORY);
    // Items are printed grouped by type, in AUDIT_TYPES order.
    for (String type : AUDIT_TYPES)
      for (Object item : audit.getItems(type))
        System.out.println(item);
  }
}
