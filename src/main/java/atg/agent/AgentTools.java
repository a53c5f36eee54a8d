package atg.agent;

import atg.agent.events.AgentMessagingTools;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.userdirectory.UserDirectoryTools;
import atg.userprofiling.ProfileTools;
import atg.userprofiling.PropertyManager;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfo;
import atg.userprofiling.email.TemplateEmailSender;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class provides service-level access to common agent functionality.
 */
public class AgentTools extends GenericService {
    /**
     * The Agent application resource bundle
     */
    protected static final String AGENTRESOURCES = "atg.agent.UserResources";

    /**
     * The Agent Resource Bundle
     */
    protected final ResourceBundle sBundle = ResourceUtils.getBundle(AGENTRESOURCES);

    /**
     * The New Password Email Parameter; used as a parameter in the Generate new password template email
     */
    public static final String NEW_PASSWORD_PARAM_NAME = "newpassword";

    /**
     * Name of the comment text property of a comment item
     */
    public static final String COMMENT_COMMENT_PROPERTY_NAME = "comment";

    /**
     * Name of the creation date property of a comment item
     */
    public static final String COMMENT_CREATIONDATE_PROPERTY_NAME = "creationDate";

    /**
     * Name of the owner property of a comment item
     */
    public static final String COMMENT_OWNER_PROPERTY_NAME = "owner";

    public static final String COMMENT_AGENT_PROPERTY_NAME = "agent";


    /**
     * The Class Version String
     */
    public static final String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/AgentTools.java#4 $$Change: 1179550 $";


    /**
     * The Method Failed message strng
     */
    static final String MSG_METHOD_FAILED = "methodFailedDueToException";

    /**
     * The Agent Messaging Tools component
     */
    AgentMessagingTools mAgentMessagingTools;

    /**
     * Set the AgentMessagingTools property.
     *
     * @param pAgentMessagingTools an AgentMessagingTools value
     */
    public void setAgentMessagingTools(AgentMessagingTools pAgentMessagingTools) {
        mAgentMessagingTools = pAgentMessagingTools;
    }

    /**
     * Gets the AgentMessagingTools property.
     *
     * @return the AgentMessagingTools component set in setAgentMessagingTools
     */
    public AgentMessagingTools getAgentMessagingTools() {
        return mAgentMessagingTools;
    }

    /**
     * The User Directory Tools service
     */
    UserDirectoryTools mUserDirectoryTools;

    /**
     * Set the UserDirectoryTools property.
     *
     * @param pUserDirectoryTools an UserDirectoryTools value
     */
    public void setUserDirectoryTools(UserDirectoryTools pUserDirectoryTools) {
        mUserDirectoryTools = pUserDirectoryTools;
    }

    /**
     * Gets the UserDirectoryTools property.
     *
     * @return the UserDirectoryTools component set in setUserDirectoryTools
     */
    public UserDirectoryTools getUserDirectoryTools() {
        return mUserDirectoryTools;
    }

    /**
     * The Profile Tools service
     */
    ProfileTools mProfileTools;

    /**
     * Set the ProfileTools property.
     *
     * @param pProfileTools an ProfileTools value
     */
    public void setProfileTools(ProfileTools pProfileTools) {
        mProfileTools = pProfileTools;
    }

    /**
     * Gets the ProfileTools property.
     *
     * @return the ProfileTools component set in setProfileTools
     */
    public ProfileTools getProfileTools() {
        return mProfileTools;
    }

    /**
     * The Comment Item Descriptor name (Agent view)
     */
    String mProfileCommentItemDescriptorName = "agentComment";

    /**
     * Set the ProfileCommentItemDescriptorName property.
     *
     * @param pProfileCommentItemDescriptorName an ProfileCommentItemDescriptorName value
     */
    public void setProfileCommentItemDescriptorName(String pProfileCommentItemDescriptorName) {
        mProfileCommentItemDescriptorName = pProfileCommentItemDescriptorName;
    }

    /**
     * Gets the ProfileCommentItemDescriptorName property.
     *
     * @return the ProfileCommentItemDescriptorName component set in setProfileCommentItemDescriptorName
     */
    public String getProfileCommentItemDescriptorName() {
        return mProfileCommentItemDescriptorName;
    }

    /**
     * Creates a profile comment
     *
     * @param pProfileId The ID of the profile that owns the comment
     * @param pAgentProfile The agent that created the comment
     * @param pComment The comment's text
     *
     * @return the newly created comment, or null if the comment was not created
     */
    public RepositoryItem createProfileComment(String pProfileId,
            RepositoryItem pAgentProfile,
            String pComment)
    throws RepositoryException {

        // if we don't have enough information then return null
        if ((pProfileId == null) || (pComment == null))
            return null;

        // The owner id is stored as given and never checked here against an existing profile; a
        // null comment text or profile id yields null before any repository call.
        MutableRepository profileRepository =
                getProfileTools().getProfileRepository();

        // create comment
        MutableRepositoryItem comment = createNewAgentProfileCommentItem();
        // if the item got created
        if (comment != null) {

            // set comment's properties
            setPropertiesOfComment(comment, pComment, null, pProfileId, pAgentProfile);

            // persist the change
            profileRepository.addItem(comment);
        }
        return comment;
    }

    /**
     * Edit an existing comment.
     *
     * @param pCommentId The Repository ID of the comment to edit
     * @param pProfileId The Profile ID whose comment we are editing
     * @param pAgentProfile The agent who edited the comment
     * @param pComment The new comment's text
     *
     * @return the comment item, or null if no comment has the given ID
     */
    public RepositoryItem editProfileComment(String pCommentId,
            String pProfileId,
            RepositoryItem pAgentProfile,
            String pComment)
    throws RepositoryException {

        MutableRepository profileRepository =
                getProfileTools().getProfileRepository();
        // getItemForUpdate gives a mutable item so the changed properties can be written back by
        // updateItem.
        MutableRepositoryItem comment = profileRepository.getItemForUpdate(pCommentId,
                getProfileCommentItemDescriptorName());
        // A comment with no owner is treated as owned by nobody, so it is never edited or deleted
        // here.
        String profileCommentOwnerId = comment == null ? null
                : (String) comment.getPropertyValue(COMMENT_OWNER_PROPERTY_NAME);
        // only update the comment if it exists and is owned by the given profile
        if (comment != null && profileCommentOwnerId != null && profileCommentOwnerId.equals(pProfileId)) {

            // set comment's properties
            setPropertiesOfComment(comment, pComment, null, pProfileId, pAgentProfile);

            // persist the change
            profileRepository.updateItem(comment);

            if (isLoggingDebug())
                logDebug("updating profile comment id: " + pCommentId);
        }
        return comment;
    }

    /**
     * delete a profile comment
     *
     * @param pCommentId The Comment's repository ID
     * @param pProfileId The profile ID whose comment we are deleting
     *
     * @return the comment item, or null if no comment has the given ID
     */
    public RepositoryItem deleteProfileComment(String pCommentId,
            String pProfileId)
    throws RepositoryException {

        MutableRepository profileRepository =
                getProfileTools().getProfileRepository();
        MutableRepositoryItem comment = profileRepository.getItemForUpdate(pCommentId,
                getProfileCommentItemDescriptorName());
        // Same ownership rule as editProfileComment: a null owner or a different profile id leaves
        // the comment in place.
        String profileCommentOwnerId = comment == null ? null
                : (String) comment.getPropertyValue(COMMENT_OWNER_PROPERTY_NAME);
        // only delete the comment if it is owned by the given profile
        if (comment != null && profileCommentOwnerId != null && profileCommentOwnerId.equals(pProfileId)) {

            // delete the comment
            profileRepository.removeItem(pCommentId,
                    getProfileCommentItemDescriptorName());

            if (isLoggingDebug())
                logDebug("deleting profile comment id: " + pCommentId);
        }
        // The returned item may already be removed from the repository; callers should use it only
        // to tell whether a comment was found.
        return comment;
    }

    /**
     * Sets a comment item's properties
     *
     * @param pComment Profile Comment Repository item
     * @param pCommentData Comment string
     * @param pCreationDate The date of creation
     * @param pOwnerId The profile whose comment this is
     * @param pAgent The agent responsible for the comment
     */
    protected void setPropertiesOfComment(MutableRepositoryItem pComment,
            String pCommentData,
            Date pCreationDate,
            String pOwnerId,
            RepositoryItem pAgent) {

        if (pComment != null) {
            pComment.setPropertyValue(COMMENT_COMMENT_PROPERTY_NAME, pCommentData);
            // A null date leaves any existing creation date untouched instead of clearing it,
            // which is what lets edits keep the original date.
            if (pCreationDate != null)
                pComment.setPropertyValue(COMMENT_CREATIONDATE_PROPERTY_NAME, pCreationDate);
            // Owner and agent are set even when null, so passing null clears them.
            pComment.setPropertyValue(COMMENT_OWNER_PROPERTY_NAME, pOwnerId);
            pComment.setPropertyValue(COMMENT_AGENT_PROPERTY_NAME, pAgent);
        }
    }

    /**
     * Creates a comment for the profile
     *
     * @return the MutableRepositoryItem of the new comment
     */
    public MutableRepositoryItem createNewAgentProfileCommentItem()
    throws RepositoryException {

        MutableRepository profileRepository =
                getProfileTools().getProfileRepository();
        // create comment
        return profileRepository.createItem(getProfileCommentItemDescriptorName());
    }

    /**
     * Generates a new user password and sends email notification
     *
     * @param pNewProfile A Profile object whose password should be changed
     * @param pSendEmail Send email when password changed?
     * @param pTemplateEmailSender The usprofiling infrastructure that sends template email
     * @param pTemplateEmailInfo A TemplateEmailInfo instance containing template info, etc.
     * @param pTemplateEmailParams A map to be used as the template parameters
     * @param pSendEmailInDifferentThread If true, send the email in a different thread
     * @param pPersistEmail Whether the email should be persisted
     *
     * @return The new password
     */
    public String generateNewAccountPasswordAndNotification(MutableRepositoryItem pNewProfile,
            boolean pSendEmail,
            TemplateEmailSender pTemplateEmailSender,
            TemplateEmailInfo pTemplateEmailInfo,
            Map pTemplateEmailParams,
            boolean pSendEmailInDifferentThread,
            boolean pPersistEmail)
    throws TemplateEmailException,
            RepositoryException {
        Map emailParams;

        ProfileTools profileTools = getProfileTools();
        // The password is changed on the profile before any email is attempted, so a failed send
        // still leaves the new password in place.
        String newPassword = profileTools.generateNewPasswordForProfile(pNewProfile);

        if (pSendEmail) {
            // Caller parameters are merged in place: the map passed in is modified, and the
            // default password entry overwrites any caller entry under the same key.
            if (pTemplateEmailParams != null) {
                emailParams = pTemplateEmailParams;
                Map defaultParams = generateNewAccountTemplateDefaultParams(pNewProfile, newPassword);
                emailParams.putAll(defaultParams);
            } else
                emailParams = generateNewAccountTemplateDefaultParams(pNewProfile, newPassword);

            profileTools.sendEmailToUser(pNewProfile, pSendEmailInDifferentThread, pPersistEmail,
                    pTemplateEmailSender, pTemplateEmailInfo, emailParams);
        }
        return newPassword;
    }

    /**
     * Returns a map of template parameters for the "Generate a new password" template email template
     *
     * @param pProfile The profile that owns the new password
     * @param pPassword The new password
     *
     * @return A map of the following pairs:
     *
     * <p>
     * New Password Template Parameter Name, Password value
     * </p>
     */
    public Map generateNewAccountTemplateDefaultParams(RepositoryItem pProfile,
            String pPassword) {
        // Capacity 1 because the map only ever holds the new password entry.
        HashMap params = new HashMap(1);
        params.put(NEW_PASSWORD_PARAM_NAME, pPassword);
        return params;
    }

    /**
     * Initializes the registration date property
     *
     * @param pProfile The MutableRepositoryItem whose regDate will be set
     */
    public void initializeRegistrationDate(MutableRepositoryItem pProfile) {
        PropertyManager propMgr = getProfileTools().getPropertyManager();
        // Always overwrites with the current time, so calling it on an existing profile resets its
        // registration date.
        pProfile.setPropertyValue(propMgr.getRegistrationDatePropertyName(),
                new Date());
    }

    /**
     * Assigns the user to the organization set in the profile's organization property, if any
     *
     * @param pProfile The RepositoryItem version of a profile to be assigned to an organization
     */
    public void assignUserToCurrentOrganization(RepositoryItem pProfile) {

        // get Organization property
        ProfileTools profileTools = getProfileTools();
        PropertyManager propMgr = profileTools.getPropertyManager();
        // The organization property is expected to hold a RepositoryItem; any other type fails the
        // cast.
        RepositoryItem org = (RepositoryItem) pProfile.getPropertyValue(propMgr.
                getOrganizationPropertyName());
        // assign the user if an organization is set
        if (org != null)
            assignUserToOrganization(pProfile, org.getRepositoryId());
    }

    /**
     * Assigns the user to an organization
     *
     * @param pProfile The profile to be assigned to an organization
     * @param pOrganizationId The ID of the organization we are assigning the pProfile to
     */
    public void assignUserToOrganization(RepositoryItem pProfile, String pOrganizationId) {

        // Uses the repository ids of both sides, so the profile must already have an id.
        getUserDirectoryTools().addUserToOrganization(pProfile.getRepositoryId(),
                pOrganizationId);
    }


    /**
     * Returns a RepositoryItem version of a profile for the profile's repository ID.
     *
     * @param pProfileId The profile's Repository ID
     *
     * @return The RepositoryItem version of a profile
     */
    public RepositoryItem getCustomerProfile(String pProfileId) {
        if (isLoggingDebug()) {
            logDebug(" Entering getCustomerProfile()");
        }
        // Empty and null ids both return null without touching the repository.
        if (StringUtils.isEmpty(pProfileId)) {
            if (isLoggingDebug()) {
                logDebug("Profile Id is null");
            }
            return null;
        }

        try {
            // Customer lookups use the default profile type through ProfileTools, unlike agent
            // lookups which use InternalProfileTools and the user view name.
            String profileType = getProfileTools().getDefaultProfileType();

            RepositoryItem item = getProfileTools().getProfileRepository().getItem(pProfileId,
                    profileType);

            if (isLoggingDebug()) {
                logDebug("User found: " + item + " from id=" + pProfileId + "; type=" +
                        profileType);
            }

            return item;
        }
        catch (RepositoryException exc) {
            if (isLoggingError()) {
                logError(exc);
            }
        }

        return null;
    }

    /**
     * Get Agent profile by its ID
     *
     * @param pProfileId The agent's profile ID
     *
     * @return A RepositoryItem version of the Profile
     */
    public RepositoryItem getAgentProfile(String pProfileId) {
        if (isLoggingDebug()) {
            logDebug(" Entering getAgentProfile()");
        }
        if (StringUtils.isEmpty(pProfileId)) {
            // An empty id is logged as an error here, while getCustomerProfile only logs it at
            // debug level.
            if (isLoggingError()) {
                logError("Profile Id is null");
            }
            return null;
        }

        try {
            // Agent profiles come from the internal profile repository, which must be set,
            // otherwise this throws a NullPointerException.
            RepositoryItem item =
                    getInternalProfileTools().getProfileRepository().getItem(pProfileId,
                    getUserViewName());
            if (isLoggingDebug()) {
                logDebug("User found: " + item + " from id=" + pProfileId + "; type=" +
                        getUserViewName());
            }
            return item;
        }
        catch (RepositoryException exc) {
            if (isLoggingError()) {
                logError(exc);
            }
        }

        return null;
    }

    /**
     * The user view name used to look up agent profiles
     */
    String mUserViewName = "agent";


    /**
     * Gets the user view name.
     * 
     * @return The user view name
     */
    public String getUserViewName() {
        return mUserViewName;
    }

    /**
     * Sets the user view name.
     *
     * @param pUserViewName The value to set the view name to.
     */
    public void setUserViewName(String pUserViewName) {
        mUserViewName = pUserViewName;
    }

    /**
     * The agent profile tools
     */
    ProfileTools mInternalProfileTools;

    /**
     * @return Gets the ProfileTools property.
     */
    public ProfileTools getInternalProfileTools() {
        return mInternalProfileTools;
    }

    /**
     * Set the ProfileTools property.
     *
     * @param pInternalProfileTools an ProfileTools value
     */
    public void setInternalProfileTools(ProfileTools pInternalProfileTools) {
        mInternalProfileTools = pInternalProfileTools;
    }

}  // AgentTools
