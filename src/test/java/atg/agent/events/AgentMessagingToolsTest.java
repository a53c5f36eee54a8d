/*
 * Tests AgentMessagingTools through the full host: one send per event type must reach its recorder
 * and leave exactly one audit item carrying the agent, address, parent session and event date from
 * the thread's request. Separate tests cover falling back to the default port on a blank port
 * name, sending after the source stops, and an event type with no audit descriptor.
 */
package atg.agent.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.agent.AgentTestSupport;
import atg.agent.example.AgentExample;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class AgentMessagingToolsTest extends AgentTestSupport {
  @Test
  public void eachSendLeadsToOneAuditItemWithTheBaseProperties() throws Exception {
    MutableRepositoryItem agent = store(mAgents, "user");
    String agentId = agent.getRepositoryId();
    RepositoryItem customer = store(mCustomers, "user");
    String customerId = customer.getRepositoryId();
    // The listener is tapped before any send so it collects every event reaching AgentAuditQueue.
    List events = listen("/atg/agent/logging/AgentAuditQueue");
    enterRequest("s-1", agent);
    mMessagingTools.sendNewCallEvent(customerId, "call-1", new Date(1000), new Date(2000));
    mMessagingTools.sendEndCallEvent(customerId, "call-1", new Date(1000), new Date(2000));
    mMessagingTools.sendViewProfileEvent(customerId);
    mMessagingTools.sendChangePasswordEvent(customerId, "t-1");
    mMessagingTools.sendCreateProfileEvent(customerId, "t-1");
    mMessagingTools.sendProfileAddedToOrgEvent(customerId, "org-1", "t-1", null);
    mMessagingTools.sendProfileRemovedFromOrgEvent(customerId, "org-1", "t-1", null);
    mMessagingTools.sendOrganizationCreatedEvent("org-1", "t-1");
    mMessagingTools.sendSessionEndEvent(agentId, "org-1", "s-2", 1000, 5);

    for (String type : AgentExample.AUDIT_TYPES) {
      // No profile-updated event is sent here, so that type is skipped.
      if (type.equals(AgentMessagingTools.PROFILE_UPDATED_TYPE)) continue;
      assertEquals(type, 1, audit(type).size());
      RepositoryItem item = (RepositoryItem) audit(type).get(0);
      assertEquals(type, agentId, item.getPropertyValue("profileId"));
      assertEquals(type, "127.0.0.1", item.getPropertyValue("ipAddress"));
      assertEquals(type, "s-1", item.getPropertyValue("parentSessionId"));
      assertNotNull(type, item.getPropertyValue("eventDate"));
    }
    assertEquals(customerId, ((RepositoryItem) audit("ProfileAddedToOrg").get(0)).getPropertyValue("customerProfileId"));
    assertEquals("org-1", ((RepositoryItem) audit("ProfileAddedToOrg").get(0)).getPropertyValue("organizationId"));
    // For an organization-created event, the organization id is stored in customerProfileId.
    assertEquals("org-1", ((RepositoryItem) audit("OrganizationCreated").get(0)).getPropertyValue("customerProfileId"));
    assertEquals("s-1", ((RepositoryItem) audit("ChangePassword").get(0)).getPropertyValue("sessionId"));
    // The session-end send's own session id "s-2" becomes sessionId, while parentSessionId stays
    // the request's "s-1".
    assertEquals("s-2", ((RepositoryItem) audit("AgentSessionEnd").get(0)).getPropertyValue("sessionId"));
    assertEquals("org-1", ((RepositoryItem) audit("AgentSessionEnd").get(0)).getPropertyValue("organizationId"));
    // Call events are routed to CallQueue, so the first event on AgentAuditQueue is the profile
    // view. It carries the customer item looked up from its id and the agent item from the
    // request.
    assertSame(customer, ((AgentEvent) events.get(0)).getCustomerProfile());
    assertSame(agent, ((AgentEvent) events.get(0)).getAgentProfile());
  }

  @Test
  public void aBlankPortFallsBackToTheDefaultPort() throws Exception {
    // A port of only spaces counts as absent, and the event goes out on the default port.
    mMessagingTools.sendViewProfileEvent("1", " ");
    assertEquals(1, audit("ProfileViewed").size());
  }

  @Test
  public void nothingIsSentAfterTheSourceStops() throws Exception {
    mMessagingTools.getAgentMessageSource().stopMessageSource();
    mMessagingTools.sendViewProfileEvent("1");
    assertTrue(audit("ProfileViewed").isEmpty());
  }

  @Test
  public void anEventTypeWithoutAuditDescriptorIsLoggedAndNotStored() throws Exception {
    // Sent on the view-profile JMS type, the event is routed to AgentAuditRecorder, which finds no
    // descriptor named "NoSuchType". It logs its path, a tab and the RepositoryException, and
    // stores nothing of any type.
    AgentEvent event = mMessagingTools.createAgentEvent("NoSuchType", "1");
    mMessagingTools.getAgentMessageSource().sendAgentEventMessage(event, mMessagingTools.getViewProfileJMSType());
    assertTrue(log().contains("/atg/agent/logging/AgentAuditRecorder\tatg.repository.RepositoryException: no item descriptor named NoSuchType"));
    for (String type : AgentExample.AUDIT_TYPES)
      assertTrue(audit(type).isEmpty());
  }
}
