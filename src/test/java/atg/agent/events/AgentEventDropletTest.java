/*
 * Serves page requests through AgentEventDroplet with AgentExample.servePage and checks the audit
 * items the page events leave. It covers every property a full request records, the droplet's
 * configured activity type used when the request names none, and the log lines for a missing or
 * wrongly typed parameter.
 */
package atg.agent.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.agent.AgentTestSupport;
import atg.agent.example.AgentExample;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;

import org.junit.Test;

public class AgentEventDropletTest extends AgentTestSupport {
  @Test
  public void aPageEventCarriesTheRequestTheAgentAndTheSite() throws Exception {
    MutableRepositoryItem agent = store(mAgents, "user");
    RepositoryItem customer = store(mCustomers, "user");
    DynamoHttpServletRequest request = AgentExample.pageRequest("s-1");
    request.setParameter("activityType", AgentMessagingTools.PROFILE_VIEWED_TYPE);
    request.setParameter("profile", customer);
    request.setParameter("ticketId", "t-1");
    // The agent becomes the thread's user profile, and so the audit item's profileId. "site-1"
    // becomes its currentSiteId.
    AgentExample.servePage(request, agent, "site-1");

    assertEquals(1, audit(AgentMessagingTools.PROFILE_VIEWED_TYPE).size());
    RepositoryItem item = (RepositoryItem) audit(AgentMessagingTools.PROFILE_VIEWED_TYPE).get(0);
    assertEquals(agent.getRepositoryId(), item.getPropertyValue("profileId"));
    assertEquals(customer.getRepositoryId(), item.getPropertyValue("customerProfileId"));
    assertEquals("127.0.0.1", item.getPropertyValue("ipAddress"));
    // The same HTTP session id fills both sessionId and parentSessionId.
    assertEquals("s-1", item.getPropertyValue("sessionId"));
    assertEquals("s-1", item.getPropertyValue("parentSessionId"));
    assertEquals("site-1", item.getPropertyValue("currentSiteId"));
    assertEquals("t-1", item.getPropertyValue("ticketId"));
  }

  @Test
  public void theConfiguredActivityTypeStandsInForAnAbsentParameter() throws Exception {
    ((AgentEventDroplet) resolve("/atg/agent/events/AgentEventDroplet")).setActivityType(AgentMessagingTools.CHANGE_PASSWORD_TYPE);
    DynamoHttpServletRequest request = AgentExample.pageRequest("s-1");
    request.setParameter("profile", store(mCustomers, "user"));
    // A null agent and null site still give a stored audit item.
    AgentExample.servePage(request, null, null);
    assertEquals(1, audit(AgentMessagingTools.CHANGE_PASSWORD_TYPE).size());
  }

  @Test
  public void missingOrWrongParametersAreLoggedAndNothingIsSent() throws Exception {
    DynamoHttpServletRequest noType = AgentExample.pageRequest("s-1");
    noType.setParameter("profile", store(mCustomers, "user"));
    AgentExample.servePage(noType, null, null);
    assertTrue(log().contains("Required parameter activityType of type String was not found"));

    DynamoHttpServletRequest noProfile = AgentExample.pageRequest("s-1");
    noProfile.setParameter("activityType", AgentMessagingTools.PROFILE_VIEWED_TYPE);
    AgentExample.servePage(noProfile, null, null);
    assertTrue(log().contains("Required parameter profile of type RepositoryItem was not found"));

    DynamoHttpServletRequest wrongProfile = AgentExample.pageRequest("s-1");
    wrongProfile.setParameter("activityType", AgentMessagingTools.PROFILE_VIEWED_TYPE);
    // An id string in place of an item is rejected with a log line rather than looked up.
    wrongProfile.setParameter("profile", "1");
    AgentExample.servePage(wrongProfile, null, null);
    assertTrue(log().contains("Parameter profile is not of type RepositoryItem"));

    // None of the three failing requests stored an audit item of any type.
    for (String type : AgentExample.AUDIT_TYPES)
      assertTrue(audit(type).isEmpty());
  }
}
