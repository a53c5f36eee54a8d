package atg.agent.logging;

import atg.agent.events.AgentEvent;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;

import java.util.Iterator;
import java.util.Map;

/**
 * ConfigurableAgentAuditRecorder is an {@link atg.agent.logging.AgentAuditRecorder AgentAuditRecorder} that is configured with
 * an arbitrary app-specific properties map that copies values from the AgentEvent
 * to the mapped repository item properties.
 *
  *
 */
public class ConfigurableAgentAuditRecorder
  extends AgentAuditRecorder
{
  //-----------------------------------------------------------
  // CLASS VARIABLES
  //-------------------------------------
  /** Class version */
  public static final String CLASS_VERSION =
  "$Id: //product/Agent/version/11.2/src/classes/atg/agent/logging/ConfigurableAgentAuditRecorder.java#3 $$Change: 1174377 $";


  //-----------------------------------------------------------
  // PROPERTIES

  //-------------------------------------
  // Property: CustomProperties
  Map mCustomProperties = null;


  /**
   * Map where keys are the bean property paths, starting at the AgentEvent, and values are
   * the names of the item properties.
   * For example, key = lastActivityEvent.propertyUpdates.protertyName, value = propertyName
   */
  public Map getCustomProperties() {
    return mCustomProperties;
  }

  /**
   * Map where keys are the bean property paths, starting at the AgentEvent, and values are
   * the names of the item properties.
   * For example, key = lastActivityEvent.propertyUpdates.protertyName, value = propertyName
   */
  public void setCustomProperties(Map pCustomProperties) {
    mCustomProperties = pCustomProperties;
  }


  //-----------------------------------------------------------
  // METHODS
  //-------------------------------------
  /**
   * Copies the event values named by the keys of the custom properties map into the
   * item properties named by the corresponding values.
   *
   * @param pAgentEvent The event to read the property values from.
   */
  @Override
  protected void populateCustomProperties(MutableRepository pAgentAuditRepository,
                                          MutableRepositoryItem pAuditItem,
                                          AgentEvent pAgentEvent)
    throws AgentAuditLoggingException
  {
    Map propertyMap = getCustomProperties();

    // A missing map is reported only at debug level, and the item is still stored with just its
    // base properties.
    if (propertyMap == null) {
      try {
        if(isLoggingDebug()) {
          logDebug("Warning: Null custom properties map for item '" +
                   pAuditItem.getItemDescriptor().getItemDescriptorName() +
                   "'.  did you forget to define a customProperties property in your agent audit recorder?");
        }
      }
      catch (atg.repository.RepositoryException ex) {
        // This logs without checking isLoggingError, unlike the other error paths.
        logError(ex);
      }
      return;
    }

    Iterator entryIterator = propertyMap.entrySet().iterator();

    // For each entry in the property map, use the key to get a property value
    // out of the AgentEvent compound property (ex: "lastActivityEvent.propertyUpdateCollection.propertyName").
    // Use the value as the name of the item property
    // to edit with the retrieved value.
    //
    while (entryIterator.hasNext()) {
      Map.Entry entry = (Map.Entry)entryIterator.next();

      // The casts require String keys and values; any other type throws ClassCastException out of
      // this method, which addDataItem does not catch.
      String eventPropertyName = (String)entry.getKey();
      String itemPropertyName = (String)entry.getValue();

      try {
        // Each key is read as a dotted bean path starting at the event, for example "itemId" or
        // "propertyUpdates.size". Entries are processed in the map's own iteration order.
        Object eventValue = atg.beans.DynamicBeans.getPropertyValue(pAgentEvent, eventPropertyName);
        pAuditItem.setPropertyValue(itemPropertyName, eventValue);
      }
      catch (atg.beans.PropertyNotFoundException e) {
        if(isLoggingError()) {
          logError(e.toString());
        }
      }
    }
  }



}
