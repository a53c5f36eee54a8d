package atg.agent.events;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.agent.SessionInfo;
import atg.naming.NameContext;
import atg.naming.NameContextBindingEvent;
import atg.naming.NameContextBindingListener;
import atg.naming.NameContextPreBindingListener;
import atg.nucleus.GenericService;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.naming.ComponentName;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.SessionNameContext;
import atg.servlet.sessiontracking.SessionDataService;
import atg.userprofiling.Profile;

/**
 * This nucleus component listens for NameContext events that are fired off when a session
 * is unbound.  For an internal user profile, an AgentSessionEndEvent is created and sent off.
 */
public class AgentSessionEndListener
  extends GenericService
  implements NameContextPreBindingListener,NameContextBindingListener
{
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentSessionEndListener.java#3 $$Change: 1174377 $";

  //--------------------------------------------------------------------------
  
  /**
   * These component names are constructed based on the ProfilePath and SessionInfoPath
   */
  
  ComponentName mProfileComponentName = null;
  ComponentName mSessionInfoComponentName = null;


  //-------------------------------------
  // property: Enabled
  boolean mEnabled;

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  //-------------------------------------
  // property: agentMessagingTools
  AgentMessagingTools mAgentMessagingTools;

  public void setAgentMessagingTools(AgentMessagingTools pAgentMessagingTools) {
    mAgentMessagingTools = pAgentMessagingTools;
  }

  public AgentMessagingTools getAgentMessagingTools() {
    return mAgentMessagingTools;
  }

  //-------------------------------------
  // property: agentItemDescriptorName
  String mAgentItemDescriptorName;
  public void setAgentItemDescriptorName(String pAgentItemDescriptorName) {
    mAgentItemDescriptorName = pAgentItemDescriptorName;
  }

  public String getAgentItemDescriptorName() {
    return mAgentItemDescriptorName;
  }


  //-------------------------------------
  
  /**
   * property internalUserItemDescriptorName
   */
  String mInternalUserItemDescriptorName = "user";

  public String getInternalUserItemDescriptorName() {
    return mInternalUserItemDescriptorName;
  }

  public void setInternalUserItemDescriptorName(String pInternalUserItemDescriptorName) {
    mInternalUserItemDescriptorName = pInternalUserItemDescriptorName;
  }

  //-------------------------------------
  // property: ProfileRepository
  Repository mProfileRepository;

  /**
   * This is the repository used to store the internal user/profile information.  
   */
  public void setProfileRepository(Repository pProfileRepository) {
    mProfileRepository = pProfileRepository;
  }

  public Repository getProfileRepository() {
    return mProfileRepository;
  }

  //---------------------------------------------------------------------------

  String mProfilePath;
  /**
   * This property specifies the path to the service contained in the session that 
   * will provide access to the profile.  It is assumed that this will resolve to
   * a Profile.
   * @param pValue
   */
  public void setProfilePath(String pValue)
  {
    mProfilePath = pValue;
    // Parsed once here, so each unbind event does not parse the path again. A null path turns
    // profile lookup off entirely.
    if (mProfilePath != null)  mProfileComponentName = ComponentName.getComponentName(mProfilePath);
    else mProfileComponentName = null;
  }
  
  public String getProfilePath()
  {
    return mProfilePath;
  }
  
  //---------------------------------------------------------------------------

  String mSessionInfoPath;
  /**
   * This property tells where in the session the session info component can be found.  This 
   * is necessary in case a session has already expired and cannot be accessed through a
   * session data service.  The path is resolved in the session scope.
   * <p>
   * The path should point to a session-scoped instance of the {@link atg.agent.SessionInfo} class.
   * <p>
   * If set, an instance of the SessionInfo component is created in the session when a 
   * session name context is bound, and the session start time is stored in it.
   */
  public void setSessionInfoPath(String pValue)
  {
    mSessionInfoPath = pValue;
    // A null path turns SessionInfo creation and lookup off; getSessionInfoComponent then returns
    // null.
    if (mSessionInfoPath != null)  mSessionInfoComponentName = ComponentName.getComponentName(mSessionInfoPath);
    else mSessionInfoComponentName = null;
  }
  
  public String getSessionInfoPath()
  {
    return mSessionInfoPath;
  }


  //-------------------------------------
  // PRIVATE helper methods
  //-------------------------------------
  
  /**
   * Returns a reference to the SessionInfo component if one exists in scope, or null if not
   */
  private SessionInfo getSessionInfoComponent (NameContext pNc, boolean pCreate)
  {
    if (mSessionInfoComponentName != null)
    {
      // The resolver is rooted at Nucleus with the "session" scope set, so the session-scoped
      // SessionInfo resolves against this context. When pCreate is true, the component is created
      // if it is missing.
      NucleusNameResolver resolver = getNameResolverWithNucleusRoot(pNc, pCreate);
      resolver.setScopeName("session", true);
      return (SessionInfo) resolver.resolveName(mSessionInfoComponentName);
    }
    else return null;
  }

  
  //-------------------------------------------------------------------------
  // NameContextBindingListener implementation
  //-------------------------------------------------------------------------
  
  /**
   * called when a name context element has been bound.
   */
  public void nameContextElementBound(NameContextBindingEvent pEvent)
  {
    if (!isEnabled()) return;
    
    Object element = pEvent.getElement();
    // Only session name contexts get a start time. Other bound elements are ignored.
    if (element instanceof SessionNameContext)
    {
      // The name context is the session or is a child of the session.
      NameContext nc = (NameContext) element;
      SessionInfo sessionInfo = getSessionInfoComponent(nc, true);
      if (sessionInfo != null)
      {
        if (isLoggingDebug()) logDebug ("SessionInfo located in this session:" + sessionInfo);
        // Store the session start time in the session info so that it
        // remains accessible once the session has expired.
        sessionInfo.getSessionProperties().put(SessionInfo.AGENT_SESSION_START, new Long(System.currentTimeMillis()));
      }
    }      
  }
  
  /**
   * Called when a name context element has been unbound; does nothing.
   */
  public void nameContextElementUnBound(NameContextBindingEvent pEvent)    
  {
  }

  //-------------------------------------------------------------------------
  // NameContextPreBindingListener implementation
  //-------------------------------------------------------------------------
  public void nameContextElementPreBound(NameContextBindingEvent pEvent)
  {
  }

  /**
   * called when a name context element is about to be unbound.
   */
  public void nameContextElementPreUnbound(NameContextBindingEvent pEvent)
  {
    // Work is done before the unbind, while the session's components can still be resolved.
    if (!isEnabled()) return;
    Object element = pEvent.getElement();

    // Will only accept NameContexts.
    if (!(element instanceof NameContext))
       return;
      
    NameContext nc = (NameContext) element;

    /*
     * Find the profile within the session being unbound.  If it is an
     * internal user, a session end event is sent.
     */

    Profile profile = null;
    NucleusNameResolver resolver = null;
      
    // Resolve the component name.
    if (mProfileComponentName != null)
    {
      // The resolver does not create components, so a session that has no profile yields null here
      // rather than a new profile.
      resolver = getNameResolver(nc, false);
      profile = (Profile) resolver.resolveName(mProfileComponentName);
    
      if (isLoggingDebug()) logDebug ("Profile located in this session:" + profile);

      // Retrieve the RepositoryItem representing the current profile.
      RepositoryItem profileItem = null;
      if(profile != null)
        profileItem = profile.getDataSource();
      // Transient profiles are not saved in the repository, so they never produce a session end
      // event.
      if(profileItem == null || profileItem.isTransient())
        return;

      Repository repository = getProfileRepository();
    
      // Check to see if the returned item is an internal user.
      GSAItemDescriptor descr;
      try
      {
        // A RepositoryException stops the event and is logged. The cast assumes the repository is
        // GSA-backed.
        descr = (GSAItemDescriptor)repository.getItemDescriptor(getInternalUserItemDescriptorName());
      }
      catch (RepositoryException e)
      {
        if (isLoggingError())
          logError(e.toString());
        return;
      }
      // Only profiles of the internal user item descriptor, "user" by default, count as agent
      // sessions.
      if (!descr.isInstance(profileItem))
        return;
    
      // Get the session creation time.
      long sessionstart = 0;
      String sessionId = null;
      // A live SessionDataService gives its creation time and id directly. An invalid session
      // sends no event.
      if (element instanceof SessionDataService)
      {
        SessionDataService sds = (SessionDataService) element;
        if (!sds.isValid())
        {
          if (isLoggingDebug())
            logDebug ("Session is not valid. Bailing out of sending event");
          return;
        }
      
        sessionstart = sds.getCreationTime();
        sessionId = sds.getId();
      }
      else if (element instanceof SessionNameContext)
      {
        // Expired sessions fall back to the SessionInfo stored when the session was bound. pCreate
        // is false so nothing new is created during the unbind.
        SessionInfo sessionInfo = getSessionInfoComponent(nc, false);
        if (sessionInfo == null)
        {
          if (isLoggingDebug()) logDebug ("SessionInfo couldn't be located. Session event will not be sent");
          return;
        }
        
        if (isLoggingDebug()) logDebug ("SessionInfo located in this session:" + sessionInfo);
        // Get the start time out of the session info.
        Long starttime = (Long) sessionInfo.getSessionProperties().get(SessionInfo.AGENT_SESSION_START);
        if (starttime == null)
        {
          if (isLoggingDebug()) logDebug ("No start time in session info object. bypassing send of event");
          return;
        }

        sessionstart = starttime.longValue();
        // The name of the bound  name context element is the session id.
        sessionId = pEvent.getName();
        
      }
      else
      {
        if (isLoggingDebug()) logDebug ("Could not determine session information required for session end event");
        return;
      }
    
      long duration = 0;
      // The duration is in whole seconds, rounded down. For example, a start 125,400 ms before now
      // gives 125. A start time of 0 or less keeps the duration at 0.
      if (sessionstart > 0) duration = (System.currentTimeMillis() - sessionstart) / 1000;

      // Send the event.
      String parentOrgId = null;
      // A profile with no parentOrganization value sends a null organization id, and
      // sendSessionEndEvent then leaves it unset.
      RepositoryItem parentOrg = (RepositoryItem) profileItem.getPropertyValue("parentOrganization");
      if (parentOrg != null) { parentOrgId = parentOrg.getRepositoryId(); }
      
      getAgentMessagingTools().sendSessionEndEvent(profileItem.getRepositoryId(), parentOrgId, sessionId, sessionstart, duration);
    
    }
  }
  //-------------------------------------------------------------------------
  
  /**
   * returns a nucleus name resolver object that looks for components
   * relative to the name context pNameContext.
   */
  protected NucleusNameResolver getNameResolver(NameContext pNameContext)
  {
    return getNameResolver(pNameContext, false);
  }

  protected NucleusNameResolver getNameResolver(NameContext pNameContext, boolean pCreate)
  {
    // The resolver's root and its relative context are both the given name context, unlike
    // getNameResolverWithNucleusRoot.
    return new NucleusNameResolver(getNucleus(), pNameContext, pNameContext, pCreate);
  }

  /**
   * returns a nucleus name resolver object that is rooted at the Nucleus and that
   * looks for components relative to the name context pNameContext.
   */
  protected NucleusNameResolver getNameResolverWithNucleusRoot(NameContext pNameContext, boolean pCreate)
  {
    return new NucleusNameResolver(getNucleus(), getNucleus(), pNameContext, pCreate);
  }
  
} // end of class AgentSessionEndListener
