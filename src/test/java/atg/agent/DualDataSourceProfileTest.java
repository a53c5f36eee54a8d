/*
 * Tests that an alternate data source and profile tools set on a DualDataSourceProfile are seen
 * only by the thread that set them. Another thread keeps seeing the base agent item and tools, and
 * unsetting restores the base on the setting thread. Eight threads setting and unsetting at once
 * never see another thread's value.
 */
package atg.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import atg.agent.example.AgentExample;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.naming.ComponentName;
import atg.repository.RepositoryItem;
import atg.servlet.SessionNameContext;
import atg.userprofiling.ProfileTools;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DualDataSourceProfileTest extends AgentTestSupport {
  @Test
  public void onlyTheSettingThreadSeesTheAlternates() throws Exception {
    ProfileTools customerTools = (ProfileTools) resolve("/atg/userprofiling/ProfileTools");
    ProfileTools agentTools = (ProfileTools) resolve("/atg/userprofiling/InternalProfileTools");
    RepositoryItem agent = store(mAgents, "user");
    RepositoryItem customer = store(mCustomers, "user");
    // The profile is resolved as a session component, as the host does, and then given the agent
    // item and agent tools as its base.
    DualDataSourceProfile profile = (DualDataSourceProfile) new NucleusNameResolver(mNucleus, mNucleus, new SessionNameContext(), true)
      .resolveName(ComponentName.getComponentName(AgentExample.PROFILE_PATH));
    profile.setDataSource(agent);
    profile.setProfileTools(agentTools);

    profile.setAlternateDataSource(customer, customerTools);
    assertSame(customer, profile.getDataSource());
    assertSame(customerTools, profile.getProfileTools());
    RepositoryItem[] seen = new RepositoryItem[1];
    ProfileTools[] seenTools = new ProfileTools[1];
    Thread other = new Thread(() -> {
      seen[0] = profile.getDataSource();
      seenTools[0] = profile.getProfileTools();
    });
    // join() makes the other thread's writes to the one-slot arrays visible here before they are
    // checked.
    other.start();
    other.join();
    assertSame(agent, seen[0]);
    assertSame(agentTools, seenTools[0]);

    profile.unsetAlternateDataSource();
    assertSame(agent, profile.getDataSource());
    assertSame(agentTools, profile.getProfileTools());
  }

  @Test
  public void threadsSettingAlternatesTogetherEachKeepTheirOwn() throws Exception {
    // This profile is built directly and has no base data source, so any read taken after another
    // thread's unset comes back without the customer.
    DualDataSourceProfile profile = new DualDataSourceProfile();
    ProfileTools tools = (ProfileTools) resolve("/atg/userprofiling/ProfileTools");
    RepositoryItem customer = store(mCustomers, "user");
    AtomicInteger lost = new AtomicInteger();
    Thread[] threads = new Thread[8];
    // 8 threads × 20000 cycles give 160000 set, read and unset rounds. Every thread sets the same
    // customer, so a read that misses it can only come from another thread's unset reaching this
    // thread.
    for (int i = 0; i < threads.length; i++) {
      threads[i] = new Thread(() -> {
        for (int n = 0; n < 20000; n++) {
          profile.setAlternateDataSource(customer, tools);
          if (profile.getDataSource() != customer) lost.incrementAndGet();
          profile.unsetAlternateDataSource();
        }
      });
      threads[i].start();
    }
    for (Thread thread : threads) thread.join();
    assertEquals(0, lost.get());
  }
}
