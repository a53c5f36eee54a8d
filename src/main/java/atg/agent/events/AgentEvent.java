package atg.agent.events;

import atg.agent.AgentTools;
import atg.multisite.SiteContextManager;
import atg.multisite.annotation.SiteId;
import atg.nucleus.Nucleus;
import atg.repository.RepositoryItem;
import atg.repository.annotation.RepositoryItemProperty;
import atg.service.datacollection.TypedEvent;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.servlet.http.HttpSession;

/**
 * This class is the base for all Agent Events and contains properties that are
 * common to all events
 *
 *
 */

public class AgentEvent implements Serializable, TypedEvent {

    public static final String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentEvent.java#3 $$Change: 1174377 $";

    /**
     * Nucleus path of the Agent tools component.
     */
    public static final String AGENT_TOOLS_COMPONENT = "/atg/agent/AgentTools";

    //---------------------------------------
    // constants

    /** Changes this UID if the class state changes enough to be not compatible*/
    private static final long serialVersionUID = 2887314627043528400L;

    //---------------------------------------
    // members

    /** Profile ID of user creating event */
    String mProfileId;

    /** Customer profile ID */
    String mCustomerProfileId;

    /** Parent session ID or main session ID if none is parent */
    String mParentSessionId;

    /** The session ID */
    String mSessionId;

    /** Ticket ID if related to a customer service case */
    String mTicketId;

    /** Event type */
    String mType;

    /** IP Address where event occurred */
    String mIPAddress;

    /** The Event date time. The timestamp from the JVM should
     * be used to determine this. */
    Timestamp mEventDate;

    /** The organization ID of the schema the user belongs to */
    String mOrganizationId;

    /** The repository item for the user responsible for this activity */
    RepositoryItem mAgentProfile;

    /** The repository item for the customer profile */
    RepositoryItem mCustomerProfile;

    /**
     * Site Id
     */
    protected String mCurrentSiteId;

    //===========================================================================
    //                            CONSTRUCTORS
    //===========================================================================

    /**
     * Constructor
     */
    public AgentEvent () {
        // Delegates with a null type, so all base properties are still captured and the type stays
        // null until setType is called.
        this(null);
    }

    /**
     * Constructor
     * @param pActivityType Initial value for type of event
     */
    public AgentEvent (String pActivityType)
    {
        // Runs at construction, so the event records the request, profile and site bound to the
        // creating thread, not the sending one. A subclass override of initializeBaseProperties
        // runs before the subclass's own field initializers.
        initializeBaseProperties(pActivityType);
    }

    /**
     * Initializes the basic properties of the Agent Event
     * @param pActivityType Initial value for type of event
     */
    public void initializeBaseProperties (String pActivityType)
    {
        // Set Agent ProfileID
        RepositoryItem profile = ServletUtil.getCurrentUserProfile();
        // Outside a request, or for a thread with no profile, the profile ID and agent profile
        // stay null. The fields are assigned directly rather than through setProfileId, so no
        // AgentTools lookup is made here.
        if(profile != null) {
            mProfileId = profile.getRepositoryId();
            mAgentProfile = profile;
        }

        // Set several properties of the
        // Agent Event class using the DynamoHttpServletRequest (if available)
        DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
        // With no current request, the parent session ID, session ID and IP address all stay null.
        if(request != null) {
            
            // Get ParentSessionId
            setParentSessionId(ServletUtil.getParentSessionId(request));

            // Get JSessionID
            HttpSession session = null;
            // getSession(false) never creates a session, so building an event does not start a new
            // HTTP session.
            if ((session = request.getSession(false)) != null) {
                setSessionId(session.getId());
            }

            // Get the IP address
            setIPAddress(request.getRemoteAddr());
        }
        // Wall-clock milliseconds of this JVM at construction time, not at send time.
        setEventDate(new Timestamp(System.currentTimeMillis())); //use JVM time
        setType(pActivityType);

        // Get site id
        String siteId = SiteContextManager.getCurrentSiteId();
        // This may be null when no site context is active.
        setCurrentSiteId(siteId);

    }

    //--------------------------------------
    // Base property value functions
    //--------------------------------------

    //-------------------------------------
    /**
     * Set the profile id
     *
     * @param pProfileId profile id
     */
    public void setProfileId(String pProfileId) {
        mProfileId=pProfileId;
        // A lookup happens only when no item is cached or the cached item's ID differs, ignoring
        // case. For example, with a cached item of ID "ABC" and an argument of "abc", the item is
        // kept and mProfileId becomes "abc".
        if (mAgentProfile == null ||
                !mAgentProfile.getRepositoryId().equalsIgnoreCase(pProfileId)
                ) {
            AgentTools atools = (AgentTools)Nucleus.getGlobalNucleus().
            resolveName(AGENT_TOOLS_COMPONENT);
            // Whatever getAgentProfile returns replaces the cached item, so the ID and the item
            // can disagree if the lookup finds nothing.
            mAgentProfile=atools.getAgentProfile(pProfileId);
        }
    }

    //-------------------------------------
    /**
     * Returns the Profile Id
     */
    public String getProfileId() { return mProfileId; }

    //-------------------------------------
    /**
     * Set the customer profile id
     *
     * @param pCustomerProfileId profile id
     */
    public void setCustomerProfileId(String pCustomerProfileId) {
        mCustomerProfileId=pCustomerProfileId;
        // This is the same case-insensitive cache check as setProfileId, applied to the customer
        // profile.
        if (mCustomerProfile == null ||
            !mCustomerProfile.getRepositoryId().equalsIgnoreCase(pCustomerProfileId)
            ) {
            AgentTools atools = (AgentTools)Nucleus.getGlobalNucleus().
            resolveName(AGENT_TOOLS_COMPONENT);
            mCustomerProfile=atools.getCustomerProfile(pCustomerProfileId);
        }
    }

    //-------------------------------------
    /**
     * Returns the customer Profile Id
     */
    public String getCustomerProfileId() { return mCustomerProfileId; }

    //-------------------------------------
    /**
     * Returns the Parent Session Id
     */
    public String getParentSessionId(){
        return mParentSessionId;
    }

    //-------------------------------------
    /**
     * Set the Parent Session Id of the Agent Event
     * @param pParentSessionId
     */
    public void setParentSessionId(String pParentSessionId){
        mParentSessionId = pParentSessionId;
    }

    //-------------------------------------
    /**
     * Returns the Session Id
     */
    public String getSessionId() {
        return mSessionId;
    }

    //-------------------------------------
    /**
     * Set the Session Id of the Agent Event
     * @param pSessionId
     */
    public void setSessionId(String pSessionId) {
        mSessionId = pSessionId;
    }

    /**
     * Returns the Ticket Id
     */
    public String getTicketId() {
        return mTicketId;
    }

    /**
     * Set the Ticket Id of the Agent Event
     * @param pTicketId
     */
    public void setTicketId(String pTicketId) {
        mTicketId = pTicketId;
    }

    //-------------------------------------
    /**
     * Returns the type
     */
    public String getType() { return mType; }

    //-------------------------------------
    /**
     * Set the type of the Agent Event
     * @param pType
     */
    public void setType(String pType) { mType = pType; }

    //-------------------------------------
    /**
     * Returns the IPAddress
     */
    public String getIPAddress() { return mIPAddress; }

    //-------------------------------------
    /**
     * Set the IPAddress of the Agent Event
     * @param pIPAddress
     */
    public void setIPAddress(String pIPAddress) { mIPAddress = pIPAddress; }

    //-------------------------------------
    /**
     * Set the event date time of the Agent Event
     * @param pEventDate event date time
     */
    public void setEventDate(Timestamp pEventDate) { mEventDate = pEventDate; }

    //-------------------------------------
    /**
     * Returns the event date time
     */
    public Timestamp getEventDate() { return mEventDate; }

    //-------------------------------------
    /**
     * Set the organization Id of the Agent Event
     * @param pOrganizationId
     */
    public void setOrganizationId(String pOrganizationId) {
        mOrganizationId = pOrganizationId; }

    //-------------------------------------
    /**
     * Returns the  organization Id
     */
    public String getOrganizationId() { return mOrganizationId; }

    //-------------------------------------
    /**
     * Returns the  agent profile repository item
     */
    @RepositoryItemProperty(configuration = "/atg/userprofiling/AgentProfileAnnotation")
    public RepositoryItem getAgentProfile() { return mAgentProfile; }

    //-------------------------------------
    /**
     * Returns the  Customer profile repository item
     */
    @RepositoryItemProperty(configuration = "/atg/userprofiling/ProfileAnnotation")
    public RepositoryItem getCustomerProfile() { return mCustomerProfile; }

    /**
     * This sets the item directly with no AgentTools lookup and copies its ID. A null item clears
     * the item but leaves the previous customer profile ID in place.
     */
    public void setCustomerProfile(RepositoryItem pCustomerProfile) {
        mCustomerProfile = pCustomerProfile;
        if (pCustomerProfile != null) {
            mCustomerProfileId = pCustomerProfile.getRepositoryId();
        }
    }

    //-------------------------------------
    /**
     * Returns the current Site Id
     */
    @SiteId
    public String getCurrentSiteId() { return mCurrentSiteId; }

    //-------------------------------------
    /**
     * Set the current Site Id
     * @param pCurrentSiteId
     */
    public void setCurrentSiteId(String pCurrentSiteId) { mCurrentSiteId = pCurrentSiteId; }


    @Override
    public String toString() {
        // The session IDs, ticket ID and event date are not included in this text.
        StringBuffer buf = new StringBuffer();
        buf.append("Event Type: " + getType() + ", ");
        buf.append("Profile Id: " + getProfileId() + ", ");
        buf.append("Customer Id: " + getCustomerProfileId() + ", ");
        buf.append("Organization Id: " + getOrganizationId() + ", ");
        buf.append("Site Id: " + getCurrentSiteId() + ", ");
        buf.append("IPAddress: " + getIPAddress());
        return buf.toString();
    }

    //-------------------------------------
}   // End of class AgentEvent
