/*
 * Tests AgentSessionEndListener as the host drives it: binding a session sets up SessionInfo with
 * its start time, and the pre-unbind event sends a session end whose audit item has the agent, its
 * organization, the session id, the start time and the duration. Separate tests cover live
 * sessions supplying their own id and creation time, and the cases that record nothing: customer
 * profiles, unsaved agents, invalid sessions and a disabled listener.
 */
package atg.agent.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.agent.AgentTestSupport;
import atg.agent.SessionInfo;
import atg.agent.example.AgentExample;
import atg.naming.NameContextBindingEvent;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.naming.ComponentName;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.servlet.SessionNameContext;
import atg.servlet.sessiontracking.SessionDataService;
import atg.userprofiling.Profile;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;

public class AgentSessionEndListenerTest extends AgentTestSupport {
  AgentSessionEndListener mListener;

  @Before
  public void findListener() {
    mListener = (AgentSessionEndListener) resolve("/atg/agent/events/AgentSessionEndListener");
  }

  /** Binds pSession under pName with a profile holding pItem, as the host does when a session begins. */
  void begin(String pName, SessionNameContext pSession, RepositoryItem pItem) {
    mListener.nameContextElementBound(new NameContextBindingEvent(pName, pSession));
    Profile profile = (Profile) new NucleusNameResolver(mNucleus, mNucleus, pSession, true)
      .resolveName(ComponentName.getComponentName(AgentExample.PROFILE_PATH));
    profile.setDataSource(pItem);
  }

  void end(String pName, SessionNameContext pSession) {
    mListener.nameContextElementPreUnbound(new NameContextBindingEvent(pName, pSession));
  }

  @Test
  public void anAgentSessionEndIsRecordedWithItsDuration() throws Exception {
    RepositoryItem organization = store(mAgents, "organization");
    MutableRepositoryItem agent = store(mAgents, "user", "parentOrganization", organization);
    SessionNameContext session = new SessionNameContext();
    long before = System.currentTimeMillis();
    begin("s-1", session, agent);
    SessionInfo info = (SessionInfo) session.getElement("/atg/agent/SessionInfo");
    // SessionInfo keeps the session start in milliseconds; it must fall between the times read
    // around begin().
    long start = (Long) info.getSessionProperties().get(SessionInfo.AGENT_SESSION_START);
    assertTrue(start >= before && start <= System.currentTimeMillis());

    // Moving the start 125400 ms back makes the elapsed time a little over 125.4 seconds. The
    // recorded duration comes out as 125 whole seconds, and sessionCreateTime as the moved start.
    info.getSessionProperties().put(SessionInfo.AGENT_SESSION_START, start - 125400);
    end("s-1", session);
    RepositoryItem item = (RepositoryItem) audit(AgentMessagingTools.SESSIONEND_TYPE).get(0);
    assertEquals(agent.getRepositoryId(), item.getPropertyValue("profileId"));
    assertEquals(organization.getRepositoryId(), item.getPropertyValue("organizationId"));
    assertEquals("s-1", item.getPropertyValue("sessionId"));
    assertEquals(new Timestamp(start - 125400), item.getPropertyValue("sessionCreateTime"));
    assertEquals(125L, item.getPropertyValue("durationInSeconds"));
  }

  @Test
  public void aLiveSessionGivesItsOwnIdAndCreationTimeUnlessInvalid() throws Exception {
    MutableRepositoryItem agent = store(mAgents, "user");
    // A live session supplies its own id "live-1" and creation time 1000, not the bound name
    // "bound-1". The second argument becomes sessionCreateTime as Timestamp(1000).
    SessionDataService live = new SessionDataService("live-1", 1000, true);
    begin("bound-1", live, agent);
    end("bound-1", live);
    RepositoryItem item = (RepositoryItem) audit(AgentMessagingTools.SESSIONEND_TYPE).get(0);
    assertEquals("live-1", item.getPropertyValue("sessionId"));
    assertEquals(new Timestamp(1000), item.getPropertyValue("sessionCreateTime"));

    SessionDataService invalid = new SessionDataService("dead-1", 1000, false);
    begin("bound-2", invalid, agent);
    end("bound-2", invalid);
    // The invalid session adds nothing, so only the live session's item exists.
    assertEquals(1, audit(AgentMessagingTools.SESSIONEND_TYPE).size());
  }

  @Test
  public void customerTransientOrDisabledSessionsSendNothing() throws Exception {
    SessionNameContext customerSession = new SessionNameContext();
    // This profile holds a customer item, which the listener, looking in the agent repository,
    // does not treat as an agent; nothing is recorded.
    begin("s-1", customerSession, store(mCustomers, "user"));
    end("s-1", customerSession);
    SessionNameContext transientSession = new SessionNameContext();
    // createItem without addItem gives an unsaved agent, which also records nothing.
    begin("s-2", transientSession, mAgents.createItem("user"));
    end("s-2", transientSession);

    mListener.setEnabled(false);
    SessionNameContext disabledSession = new SessionNameContext();
    begin("s-3", disabledSession, store(mAgents, "user"));
    // While disabled, binding sets up no SessionInfo, and ending the session records nothing.
    assertNull(disabledSession.getElement("/atg/agent/SessionInfo"));
    end("s-3", disabledSession);
    assertTrue(audit(AgentMessagingTools.SESSIONEND_TYPE).isEmpty());
  }
}
