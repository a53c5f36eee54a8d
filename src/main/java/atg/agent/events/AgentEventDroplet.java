package atg.agent.events;

import atg.core.util.ResourceUtils;
import atg.nucleus.naming.ParameterName;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;

/**
 * <p>Agent Event Droplet should be placed on any page that the Agent wants
 * to track events for. 
 * 
 * 
 * <p>
 * <b>Input Parameters:</b>
 *      <ul>
 *      <li>activityType - type of activityType we are tracking
 *  (e.g. login, view page, etc)
 *      <li>profile - user profile
 *      <li>ticketId (optional) - optional ticket id for Agent events
 * </ul>
 * <p><b>Open parameters:</b>
 *  No Open Parameters
 * <p><b>Output Parameters:</b>
 *  No Output Parameters
 * <p>
 *
 */

public class AgentEventDroplet extends DynamoServlet {
    public static final String CLASS_VERSION =
        "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/AgentEventDroplet.java#3 $$Change: 1174377 $";

    /**
     * This bundle name is used both to load sBundle and to resolve every error message key in this
     * droplet.
     */
    protected static final String AGENTRESOURCES =
            "atg.agent.UserResources";

    /** Resource bundle for error messages */
    protected final ResourceBundle sBundle =
                ResourceUtils.getBundle(AGENTRESOURCES);

    /** Parameter Descriptors */
    public static final ParameterName ACTIVITY_TYPE_PARAM = ParameterName.getParameterName("activityType");
    /**
     * When this parameter is absent or not a RepositoryItem, service logs an error and sends
     * nothing.
     */
    public static final ParameterName PROFILE_PARAM = ParameterName.getParameterName("profile");
    /**
     * This parameter is optional. When it is absent or not a String, the event is still sent with
     * a null ticket ID.
     */
    public static final ParameterName TICKET_ID_PARAM = ParameterName.getParameterName("ticketId");

    /**
     * A null port name is passed through, and AgentMessageSource then falls back to its default
     * port. A null JMS type is set on the message as is.
     */
    String mAgentEventJMSType = null;
    String mAgentEventPortName = null;
    AgentMessagingTools mAgentMessagingTools;
    /**
     * This is the configured default, used only when the activityType parameter is absent.
     */
    String mActivityType = null;

    //--------------------------------------
    // Property: AgentEventJMSType
    //--------------------------------------
    /**
     * Set the JMS type for AgentEvent messages
     *
     * @param pAgentEventJMSType String
     */

    public void setAgentEventJMSType(String pAgentEventJMSType) {
        mAgentEventJMSType = pAgentEventJMSType;
    }

    //-------------------------------------
    /**
     * Get the JMS type for AgentEvent messages
     *
     * @return String
     */

    public String getAgentEventJMSType() {
        return mAgentEventJMSType;
    }

    //-------------------------------------
    /**
     * Set the OutputPort names for AgentEvents
     *
     * @param pAgentEventPortName String
     */

    public void setAgentEventPortName(String pAgentEventPortName) {
        mAgentEventPortName = pAgentEventPortName;
    }

    //-------------------------------------
    /**
     * Get the OutputPort name for AgentEvents
     *
     * @return String
     */

    public String getAgentEventPortName() {
        return mAgentEventPortName;
    }

    //-------------------------------------
    /**
     * Set the Agent messaging tools
     *
     * @param pAgentMessagingTools AgentMessagingTools
     */

    public void setAgentMessagingTools(AgentMessagingTools pAgentMessagingTools) {
        mAgentMessagingTools = pAgentMessagingTools;
    }

    //-------------------------------------
    /**
     * Get the Agent messaging tools
     *
     * @return AgentMessagingTools
     */

    public AgentMessagingTools getAgentMessagingTools() {
        return mAgentMessagingTools;
    }

    //-------------------------------------
    // Accessor for property activityType
    //-------------------------------------
    //-------------------------------------
    /**
     * Set ActivityType
     *
     * @param pActivityType the default type
     */

    public void setActivityType(String pActivityType) {
        mActivityType = pActivityType;
    }
    //-------------------------------------
    /**
     * The ActivityType to be created.
     * @return The ActivityType name.
     */
    public String getActivityType() {
        return mActivityType;
    }

    //-------------------------------------
    /**
     * Returns the activity type parameter, falling back to the configured
     * default activity type if the parameter is not passed in.
     *
     * @param pRequest
     *            the servlet's request
     *  @return the activity type, or null if the parameter is not a String
     */
    protected String getActivityType(DynamoHttpServletRequest pRequest) {
        String returnObj = null;

        try {
            // A value of another type is logged and yields null. It does not fall back to the
            // configured default, so service then also reports the parameter as not found.
            returnObj = (String) pRequest.getObjectParameter(ACTIVITY_TYPE_PARAM);
        }
        catch (ClassCastException exc) {
            String[] msgArgs = { ACTIVITY_TYPE_PARAM.getName(),
                                 "String"};
            String error = ResourceUtils.getMsgResource("PARAM_NOT_VALID",
                                                        AGENTRESOURCES,
                                                        sBundle,
                                                        msgArgs);
            if(isLoggingError()) {
                logError(error);
            }
            return null;
        }

        // The fallback applies only when the parameter is absent. If both the parameter and the
        // default are null, the result is null and no event is sent.
        if(returnObj == null){
            returnObj = getActivityType();
        }

        return returnObj;

    }

    //-------------------------------------
    /**
     * This method is returns the RepositoryItem for the profile parameter, if
     * passed in. If not passed in, return null.
     *
     * @param pRequest
     *            the servlet's request
     *  @return RepositoryItem which represents the user profile.
     */
    protected RepositoryItem getProfile(DynamoHttpServletRequest pRequest) {
        RepositoryItem returnObj = null;
        try {
            // A value of the wrong type is logged here and returned as null, which service then
            // reports a second time as not found.
            returnObj = (RepositoryItem) pRequest.
                getObjectParameter(PROFILE_PARAM);
        }
        catch (ClassCastException exc) {
            String[] msgArgs = { PROFILE_PARAM.getName(),
                                 "RepositoryItem" };
            String error = ResourceUtils.getMsgResource("PARAM_NOT_VALID",
                                                        AGENTRESOURCES,
                                                        sBundle,
                                                        msgArgs);
            if (isLoggingError()) {
                logError(error);
            }
            return null;
        }

        return returnObj;

    }

    //-------------------------------------
    /**
     * This method is returns the String ticket id parameter, if
     * passed in. If not passed in, return null.
     *
     * @param pRequest
     *            the servlet's request
     * @return String the ticket Id
     */
    protected String getTicketId(DynamoHttpServletRequest pRequest) {
        String ticketId = null;

        try {
            // A ticket ID of the wrong type is logged and treated as absent. Unlike the other two
            // parameters, this does not stop the event.
            ticketId = (String) pRequest.
                getObjectParameter(TICKET_ID_PARAM);
        }
        catch (ClassCastException exc) {
            String[] msgArgs = { TICKET_ID_PARAM.getName(),
                                 "String" };
            String error = ResourceUtils.getMsgResource("PARAM_NOT_VALID",
                                                        AGENTRESOURCES,
                                                        sBundle,
                                                        msgArgs);
            if (isLoggingError()) {
                logError(error);
            }
            return null;
        }

        return ticketId;

    }

    //-------------------------------------
    /**
     * This methos is used to build the Agent Event based on the service call.
     *
     * @param pRequest
     *            the request object for the call.
     * @param pResponse
     *            the response object for the call
     * @param pProfile
     *            the current user's profile
     * @param pActivityType
     *            the activity type associated with this server call
     * @param pTicketId
     *            the ticket number
     *
     * @return created event
     */
    protected AgentEvent buildEvent(DynamoHttpServletRequest pRequest,
                                    DynamoHttpServletResponse pResponse,
                                    RepositoryItem pProfile,
                                    String pActivityType,
                                    String pTicketId) {
        // service guarantees pProfile is non-null. Only its repository ID is passed on, not the
        // item itself. pRequest and pResponse are unused here and are available to overriding
        // subclasses.
        return getAgentMessagingTools().
                   createAgentEvent(pActivityType,
                        pProfile.getRepositoryId(), pTicketId);
    }


    //-------------------------------------

    /******************************************************************
     * service
     *
     * @param pRequest
     *            Servlet's request
     * @param pResponse
     *            Servlet's response
     *
     * @exception ServletException
     *              An error occured processing the servlet request
     * @exception IOException
     *              An error occured reading data from the request or writing
     *              data to the response.
     *
     ******************************************************************/

    public void service(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // first check the activityType
        String activityType = getActivityType(pRequest);

        // The droplet renders nothing and has no output parameters, so a missing activity type
        // shows only in the error log.
        if(activityType == null){
            String[] msgArgs = { ACTIVITY_TYPE_PARAM.getName(),
                                 "String" };
            String error = ResourceUtils.getMsgResource("PARAM_NOT_FOUND",
                                                        AGENTRESOURCES,
                                                        sBundle,
                                                        msgArgs);
            if(isLoggingError()) {
                logError(error);
            }
            return;
        }

        // get the profile for the user tracking the event
        RepositoryItem profile = getProfile(pRequest);
        // The profile is required because buildEvent reads its repository ID.
        if(profile == null){
            String[] msgArgs = { PROFILE_PARAM.getName(),
                                 "RepositoryItem" };
            String error = ResourceUtils.getMsgResource("PARAM_NOT_FOUND",
                                                        AGENTRESOURCES,
                                                        sBundle,
                                                        msgArgs);
            if(isLoggingError()) {
                logError(error);
            }
            return;
        }

        // get the remaining optional arguments
        String ticketId = getTicketId(pRequest);

        // build up the event from the request.
        AgentEvent event = buildEvent(pRequest, pResponse, profile,
                                    activityType, ticketId);

        // This is logged before the null check, so a null event appears as "Sending event null".
        if(isLoggingDebug()){
            logDebug("Sending event " + event);
        }

        // A null event from buildEvent is skipped silently.
        if (event != null) {
            // This requires agentMessagingTools to be configured. The configured port name and JMS
            // type override the message source defaults.
            getAgentMessagingTools().
            getAgentMessageSource().
                    sendAgentEventMessage(event,
                                          getAgentEventPortName(),
                                          getAgentEventJMSType());
        }
    }


} // End of class AgentEventDroplet
