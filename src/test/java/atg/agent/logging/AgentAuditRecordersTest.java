/*
 * Sends profile, call and session-end events through the shared messaging tools and reads back,
 * through audit, the items the recorders store for each type. An item update gives one audit item
 * plus one agentAuditPropertyUpdate item per changed property, owned by it. Blank changes are
 * skipped, and old and new values can be left out. Configured event paths are copied onto the
 * item, and a path the event lacks is logged without stopping the store.
 */
package atg.agent.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.agent.AgentTestSupport;
import atg.agent.events.AgentMessagingTools;
import atg.agent.events.ItemUpdateAgentEvent;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AgentAuditRecordersTest extends AgentTestSupport {
  /**
   * Builds a Hashtable from alternating names and values, so values("a", 1) maps a to 1. An odd
   * count of arguments throws ArrayIndexOutOfBoundsException, and a null name or value throws
   * NullPointerException because Hashtable allows no nulls.
   */
  static Hashtable values(Object... pNamesAndValues) {
    Hashtable values = new Hashtable();
    for (int i = 0; i < pNamesAndValues.length; i += 2)
      values.put(pNamesAndValues[i], pNamesAndValues[i + 1]);
    return values;
  }

  ItemUpdateAgentEvent update(RepositoryItem pItem, Hashtable pNewValues) {
    return mMessagingTools.generateAgentEventForItemUpdate(pItem, pItem, AgentMessagingTools.PROFILE_UPDATED_TYPE, pNewValues, null);
  }

  @Test
  public void anItemUpdateIsRecordedWithOneItemPerChange() throws Exception {
    RepositoryItem organization = store(mCustomers, "organization");
    MutableRepositoryItem customer = store(mCustomers, "user", "firstName", "Ann", "lastName", "Lee");
    // With firstName already Ann, no property changes, and the tools return null in place of an
    // event.
    assertNull(update(customer, values("firstName", "Ann")));

    // lastName is unchanged, so of the three values only firstName and parentOrganization count,
    // giving the two changes checked below.
    ItemUpdateAgentEvent event = update(customer, values("firstName", "Anne", "lastName", "Lee", "parentOrganization", organization));
    mMessagingTools.sendItemUpdateAgentEvent(event, mMessagingTools.getUpdateProfileJMSType());
    List audited = audit(AgentMessagingTools.PROFILE_UPDATED_TYPE);
    assertEquals(1, audited.size());
    RepositoryItem item = (RepositoryItem) audited.get(0);
    assertEquals(customer.getRepositoryId(), item.getPropertyValue("updatedItemId"));
    List updates = audit("agentAuditPropertyUpdate");
    assertEquals(2, updates.size());
    for (Object each : updates) {
      RepositoryItem change = (RepositoryItem) each;
      assertEquals(item.getRepositoryId(), change.getPropertyValue("owner"));
      assertEquals(0, change.getPropertyValue("updateType"));
      if ("firstName".equals(change.getPropertyValue("propertyName"))) {
        assertEquals("Ann", change.getPropertyValue("oldValue"));
        assertEquals("Anne", change.getPropertyValue("newValue"));
      }
      else {
        assertEquals("parentOrganization", change.getPropertyValue("propertyName"));
        // A reference property is recorded by the repository id of the new item, and the customer
        // had no organization, so the old value is null.
        assertNull(change.getPropertyValue("oldValue"));
        assertEquals(organization.getRepositoryId(), change.getPropertyValue("newValue"));
      }
    }
  }

  @Test
  public void blankChangesAreSkippedAndValuesLeftOutOnRequest() throws Exception {
    MutableRepositoryItem customer = store(mCustomers, "user", "nickname", "", "firstName", "Ann");
    // nickname goes from empty to a single space, and both are blank, so no change is recorded
    // although the audit item itself is still stored.
    mMessagingTools.sendItemUpdateAgentEvent(update(customer, values("nickname", " ")), mMessagingTools.getUpdateProfileJMSType());
    assertEquals(1, audit(AgentMessagingTools.PROFILE_UPDATED_TYPE).size());
    assertTrue(audit("agentAuditPropertyUpdate").isEmpty());

    ((ItemUpdateRecorder) resolve("/atg/agent/logging/ItemUpdateRecorder")).setRecordOldNewValues(false);
    // No change was recorded before this, so index 0 is this change; its property name is kept
    // while both values come back null.
    mMessagingTools.sendItemUpdateAgentEvent(update(customer, values("firstName", "Anne")), mMessagingTools.getUpdateOrganizationJMSType());
    RepositoryItem change = (RepositoryItem) audit("agentAuditPropertyUpdate").get(0);
    assertEquals("firstName", change.getPropertyValue("propertyName"));
    assertNull(change.getPropertyValue("oldValue"));
    assertNull(change.getPropertyValue("newValue"));
  }

  @Test
  public void configuredEventPathsAreCopiedOntoTheItem() throws Exception {
    mMessagingTools.sendNewCallEvent("1", "call-1", new Date(1000), new Date(2000));
    RepositoryItem call = (RepositoryItem) audit(AgentMessagingTools.NEW_CALL_TYPE).get(0);
    assertEquals("call-1", call.getPropertyValue("callId"));
    assertEquals(new Date(1000), call.getPropertyValue("startTime"));
    assertEquals(new Date(2000), call.getPropertyValue("endTime"));

    // The create time 1000 comes back as a Timestamp and the duration 5 as a Long.
    mMessagingTools.sendSessionEndEvent(null, null, "s-1", 1000, 5);
    RepositoryItem sessionEnd = (RepositoryItem) audit(AgentMessagingTools.SESSIONEND_TYPE).get(0);
    assertEquals(5L, sessionEnd.getPropertyValue("durationInSeconds"));
    assertEquals(new Timestamp(1000), sessionEnd.getPropertyValue("sessionCreateTime"));
  }

  @Test
  public void aPathTheEventLacksIsLoggedAndTheItemStillStored() throws Exception {
    ConfigurableAgentAuditRecorder recorder = (ConfigurableAgentAuditRecorder) resolve("/atg/agent/logging/CallRecorder");
    Map properties = recorder.getCustomProperties();
    // The key is read as a path of the event: the logged PropertyNotFoundException names
    // durationInSeconds of CallEvent.
    properties.put("durationInSeconds", "duration");
    mMessagingTools.sendEndCallEvent("1", "call-1", new Date(1000), new Date(2000));
    assertTrue(log().contains("atg.beans.PropertyNotFoundException: durationInSeconds of atg.agent.events.CallEvent"));
    RepositoryItem call = (RepositoryItem) audit(AgentMessagingTools.END_CALL_TYPE).get(0);
    assertEquals("call-1", call.getPropertyValue("callId"));
  }
}
