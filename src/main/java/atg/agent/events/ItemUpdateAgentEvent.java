package atg.agent.events;

import java.util.Collection;

/**
 * An {@link atg.agent.events.AgentEvent AgentEvent} that carries
 * information about what properties on a profile (or any other
 * item) were updated.
 *
 *
 */
public class ItemUpdateAgentEvent extends AgentEvent {

  //-----------------------------------------------------------
  // CLASS VARIABLES
    //-------------------------------------
  /**
   * Class version 
   *
   */
  public static final String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/events/ItemUpdateAgentEvent.java#3 $$Change: 1174377 $";
  /**
   * Keep this value fixed while the serialized form stays compatible, so stored or queued
   * instances still deserialize.
   */
  private static final long serialVersionUID = -4526158437470232718L;

  //-----------------------------------------------------------
  // INSTANCE VARIABLES
  String mItemId;
  /**
   * ItemUpdateRecorder iterates this without a null check, so an event recorded there needs a
   * non-null collection.
   */
  Collection mPropertyUpdates;

 //-----------------------------------------------------------
  // CONSTRUCTOR
  
  public ItemUpdateAgentEvent() {
    super();
  }

  public ItemUpdateAgentEvent(String pActivityType, String pItemId, Collection pPropertyUpdates) {
    // The setters run after this(), so they are the only place these fields get values; the
    // Collection is stored by reference, not copied.
    this();
    setItemId(pItemId);
    setPropertyUpdates(pPropertyUpdates);
    // The type string becomes the repository item descriptor name in
    // AgentAuditRecorder.createAgentAuditItem, so it must name an existing descriptor.
    setType(pActivityType);
  }

  
  //-----------------------------------------------------------
  // PROPERTY ACCESSOR METHODS

  //-------------------------------------
  // Property: ItemId 

  /**
   * Get the Id identifying the item that received the updates.
   */
  public String getItemId() {
    return mItemId;
  }

  /**
   * Set the Id identifying the item that received the updates.
   */
  public void setItemId(String pItemId) {
    mItemId = pItemId;
  }


  //-------------------------------------
  // Property: PropertyUpdates

  /**
   * Get a Collection of {@link  atg.userprofiling.PropertyUpdate
   *  PropertyUpdates } containing the information
   * about the updates to the item.
   */
  public Collection getPropertyUpdates()
  {
    return mPropertyUpdates;
  }

  /**
   * Set the Collection of {@link  atg.userprofiling.PropertyUpdate PropertyUpdates } containing the information
   * about the updates to the item.
   */
  public void setPropertyUpdates(Collection pUpdates)
  {
    mPropertyUpdates = pUpdates;
  }
  
}  // end of class
