package atg.agent.logging;

import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.agent.events.AgentEvent;
import atg.agent.events.ItemUpdateAgentEvent;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.userprofiling.PropertyUpdate;

import java.util.Collection;
import java.util.Iterator;

/**
 * ItemUpdateRecorder is a custom DataListener that can be used to write out
 * ItemUpdate events to an agent Audit repository. 
 *
 * An update event is an AgentEvent that defines one or more "property
 * changes". A property change is defined as an update to a property whereby
 * a previous property value is "replaced" by a new property value.
 *
 * This recorder uses the {@link atg.userprofiling.ProfileTools ProfileTools } to
 * convert the old and new values in the update event
 * to an appropriate string representation. This string representation is what gets written
 * to the audit repository.
 *
 *<p>
 * The audit repository is defined as a "custom aspect". 
 * The minimum repository definition to be used with this component looks like this:
 *
 * <PRE><CODE>
 * &lt;item-descriptor name="agentAuditEvent"&gt;
 *    &lt;table name="da_agent_audit_evt" type="primary" id-column-name="id"&gt;
 *       &lt;property name="updatedItemId" column-name="updated_item_id" data-type="string"/&gt;
 *       &lt;property name="updateType" column-name="update_type" data-type="int"/&gt;
 *    &lt;/table&gt;
 *   &lt;table name="da_agent_prop_audt" type="multi" id-column-name="owner_id"&gt;
 *      &lt;property name="propertyUpdates" item-type="agentAuditPropertyUpdate" component-property="true"/&gt;
 *   &lt;/table&gt;
 * &lt;/item-descriptor&gt;
 *
 * &lt;item-descriptor name="agentAuditPropertyUpdate"&gt;
 *   &lt;table name="da_agent_prop_audt" type="primary" id-column-name="id"&gt;
 *     &lt;property name="propertyName" column-name="property_name" data-type="string"/&gt;
 *     &lt;property name="updateType" column-name="update_type" data-type="int"/&gt;
 *     &lt;property name="oldValue" column-name="old_value" data-type="string"/&gt;
 *     &lt;property name="newValue" column-name="new_value" data-type="string"/&gt;
 *     &lt;property name="owner" column-name="owner_id" data-type="string" hidden="true"/&gt;
 *   &lt;/table&gt;
 * &lt;/item-descriptor&gt;
 *
 * &lt;custom-aspect name="audit"&gt;
 *   &lt;item-descriptor name="agentAuditEvent"/&gt;
 * &lt;/custom-aspect&gt;
 * </CODE></PRE>
 *
 */
public class ItemUpdateRecorder
  extends AgentAuditRecorder
{
  //-----------------------------------------------------------
  // CLASS VARIABLES
  //-------------------------------------
  /** Class version */
  public static final String CLASS_VERSION =
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/logging/ItemUpdateRecorder.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Property updates property name */
  public static final String PROPERTY_UPDATES_PROPERTY_NAME = "propertyUpdates";

  //-------------------------------------
  /** Update property property name */
  public static final String UPDATED_PROPERTY_PROPERTY_NAME = "propertyName";

  /** Update old value property name */
  public static final String OLD_VALUE_PROPERTY_NAME = "oldValue";

  /** Update new value property name */
  public static final String NEW_VALUE_PROPERTY_NAME = "newValue";

  /** Update owner property name */
  public static final String OWNER_PROPERTY_NAME = "owner";

  //-------------------------------------
  /** Updated item property name */
  public static final String UPDATED_ITEM_ID_PROPERTY_NAME = "updatedItemId";

  //-------------------------------------
  /** Update type property name */
  public static final String UPDATE_TYPE_PROPERT_NAME = "updateType";


  //-----------------------------------------------------------
  // PROPERTIES

  //-----------------------------------------------------------
  // Property: ProfileTools

  protected atg.userprofiling.ProfileTools mProfileTools;

  public void setProfileTools(atg.userprofiling.ProfileTools pProfileTools) {
    mProfileTools = pProfileTools;
  }

  public atg.userprofiling.ProfileTools getProfileTools() {
    return mProfileTools;
  }

  /**
   * When false, update items are still created, but they hold only the property name, the update
   * type and the owner.
   */
  boolean mRecordOldNewValues = true;

  /**
   * By default, this is set to true.
   *
   * Set this to false if you don't want old new values recorded.
  */
  public void setRecordOldNewValues(boolean pRecordOldNewValues) {
    mRecordOldNewValues = pRecordOldNewValues;
  }

  public boolean isRecordOldNewValues() {
    return mRecordOldNewValues;
  }


  //-----------------------------------------------------------------------
  // Override
  //---------
  /**
   * Subclasses should override the populateCustomProperties method and NOT the addDataItem method.
   * The only reason for subclasses to override populateBaseProperties or addDataItem
   * should be for an alternative implementation of the base profile information.
   *
   * @param pAgentEvent Presumed to be an ItemUpdateAgentEvent. If not, this input is ignored and a log error is reported.
   */
  @Override
  protected void populateCustomProperties
    (MutableRepository pAgentAuditRepository,
     MutableRepositoryItem pAuditItem,
     AgentEvent pAgentEvent)
       throws AgentAuditLoggingException
  {
    try {
      // For events of the wrong type, the ClassCastException is caught below, so the audit item is
      // still stored, just without update details.
      ItemUpdateAgentEvent event = (ItemUpdateAgentEvent)pAgentEvent;

      // Retrieve the collection of property updates from the agent event.
      // Create a new repository item for each update, and fill it out with update information.
      //
      Collection propertyUpdates = event.getPropertyUpdates();
      // A null collection throws NullPointerException here, and that is not caught.
      Iterator propertyUpdateIterator = propertyUpdates.iterator();

      while (propertyUpdateIterator.hasNext()) {
        PropertyUpdate propertyUpdate = (PropertyUpdate)propertyUpdateIterator.next();
        // Each child update item is added to the repository before the parent item is. Its owner
        // is set from the parent's repository id, which createItem has already assigned.
        createPropertyUpdateItem(pAgentAuditRepository, pAuditItem, propertyUpdate);
      }

      // The item id is set only after every update has been processed.
      pAuditItem.setPropertyValue(UPDATED_ITEM_ID_PROPERTY_NAME, event.getItemId());
    }
    catch (ClassCastException e) {
      if (isLoggingError()) {
        logError("Could not handle event because it was not the correct type");
      }
    }
  }

  //-------------------------------------
  /**
   * Creates a RepositoryItem for a PropertyUpdate.
   *
   * @param pAgentAuditRepository the agent audit repository to create items in.
   * @param pAuditItem the audit item to use as the owner of the PropertyUpdate item.
   * @param pPropertyUpdate the property update to get update information from.
   * @return A newly created RepositoryItem corresponding to an edit to a profile property.
   */
  protected MutableRepositoryItem createPropertyUpdateItem(MutableRepository pAgentAuditRepository,
                                                           MutableRepositoryItem pAuditItem,
                                                           PropertyUpdate pPropertyUpdate)
  {
    try {
      String oldValue = getProfileTools().convertOldValueToString(pPropertyUpdate);
      String newValue = getProfileTools().convertNewValueToString(pPropertyUpdate);

      // Skip updates of type 0 where both the old and the new value are blank
      //
      if ((pPropertyUpdate.getUpdateType() == 0) && atg.core.util.StringUtils.isBlank(oldValue) && atg.core.util.StringUtils.isBlank(newValue))
        return null;

      String propertyUpdateItemType = getItemDescriptorType(pAuditItem, PROPERTY_UPDATES_PROPERTY_NAME);
      // If getItemDescriptorType returned null after a logged error, createItem throws
      // RepositoryException, which is logged below, and this update is skipped.
      MutableRepositoryItem updateItem = pAgentAuditRepository.createItem(propertyUpdateItemType);

      updateItem.setPropertyValue(UPDATED_PROPERTY_PROPERTY_NAME, pPropertyUpdate.getPropertyName());
      updateItem.setPropertyValue(UPDATE_TYPE_PROPERT_NAME, new Integer(pPropertyUpdate.getUpdateType()));
      // This links the child to its parent through the owner column that the multi table shares,
      // as the class doc shows.
      updateItem.setPropertyValue(OWNER_PROPERTY_NAME, pAuditItem.getRepositoryId());

      if (isRecordOldNewValues()) {
        updateItem.setPropertyValue(OLD_VALUE_PROPERTY_NAME, oldValue);
        updateItem.setPropertyValue(NEW_VALUE_PROPERTY_NAME, newValue);
      }

      pAgentAuditRepository.addItem(updateItem);
      return updateItem;
    }
    catch (atg.repository.RepositoryException e) {
      if (isLoggingError()) {
        logError(e.toString());
      }
    }

    return null;
  }

  //-------------------------------------
  /**
   * Get the type of the item in the property collection.
   */
  protected String getItemDescriptorType(RepositoryItem pItem, String pPropertyName)
  {
    String itemType = null;

    try {
      RepositoryItemDescriptor descriptor = pItem.getItemDescriptor();

      // The cast assumes a GSA repository; any other property descriptor type throws
      // ClassCastException, which is not caught here.
      GSAPropertyDescriptor propertyDesc = (GSAPropertyDescriptor)descriptor.getPropertyDescriptor(pPropertyName);
      RepositoryItemDescriptor propItemDescriptor = propertyDesc.getComponentItemDescriptor();

      // A component-property collection gives its element type through the component descriptor;
      // otherwise the property's own item descriptor is used.
      if (propItemDescriptor == null) {
        propItemDescriptor = propertyDesc.getPropertyItemDescriptor();
      }

      itemType = propItemDescriptor.getItemDescriptorName();
    }
    catch (RepositoryException e) {
      if (isLoggingError()) {
        logError(e.toString());
      }
    }

    // Null after a logged RepositoryException.
    return itemType;
  }

  protected String convertToString(Object pObject) {
    // Null in gives null out rather than the string "null".
    if (pObject == null) return null;
    return pObject.toString();
  }


}  // end of class
