/*
 * Sets up the agent tests: before each test it builds a fresh host with AgentExample.start,
 * resolves the repositories and tools the tests use, and redirects System.out into an in-memory
 * buffer so log() can search what components printed. After each test it restores System.out and
 * clears the thread's request and user profile. Helpers store items from name and value pairs,
 * read audit items by type, set up a page request context, and tap a data listener service to
 * collect what it hands on.
 */
package atg.agent;

import atg.adapter.gsa.MemoryRepository;
import atg.agent.events.AgentMessagingTools;
import atg.agent.example.AgentExample;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.service.datacollection.DataListener;
import atg.service.datacollection.GenericDataListenerService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the host as the example does before each test, and captures what the components log.
 */
public abstract class AgentTestSupport {
  protected Nucleus mNucleus;
  protected MemoryRepository mCustomers;
  protected MemoryRepository mAgents;
  protected MemoryRepository mAudit;
  protected AgentTools mAgentTools;
  protected AgentMessagingTools mMessagingTools;
  /**
   * JUnit 4 makes a new instance for each test method, so this buffer only ever holds output from
   * the current test.
   */
  final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
  PrintStream mStdout;

  @Before
  public void startHost() throws Exception {
    mNucleus = AgentExample.start();
    mCustomers = (MemoryRepository) resolve(AgentExample.PROFILE_REPOSITORY);
    mAgents = (MemoryRepository) resolve(AgentExample.INTERNAL_PROFILE_REPOSITORY);
    mAudit = (MemoryRepository) resolve(AgentExample.AUDIT_REPOSITORY);
    mAgentTools = (AgentTools) resolve("/atg/agent/AgentTools");
    mMessagingTools = (AgentMessagingTools) resolve("/atg/agent/events/AgentMessagingTools");
    // System.out is saved before it is replaced so restoreHost can put it back. Autoflush makes
    // each println reach the buffer at once, so log() sees it without an explicit flush.
    mStdout = System.out;
    System.setOut(new PrintStream(mLog, true));
  }

  @After
  public void restoreHost() {
    System.setOut(mStdout);
    // enterRequest leaves the thread's request and profile set, so they are cleared here so they
    // do not reach the next test on the thread.
    ServletUtil.setCurrentRequest(null);
    ServletUtil.setCurrentUserProfile(null);
  }

  protected Object resolve(String pPath) {
    return mNucleus.resolveName(pPath);
  }

  /** Stores a new item of that type with the given property name and value pairs. */
  protected MutableRepositoryItem store(MemoryRepository pRepository, String pType, Object... pProperties)
    throws RepositoryException {
    MutableRepositoryItem item = pRepository.createItem(pType);
    for (int i = 0; i < pProperties.length; i += 2)
      item.setPropertyValue((String) pProperties[i], pProperties[i + 1]);
    // The item is added only after its properties are set. An item from createItem that is never
    // added stays unsaved, and the session-end test relies on exactly that.
    pRepository.addItem(item);
    return item;
  }

  protected List audit(String pType) throws RepositoryException {
    return mAudit.getItems(pType);
  }

  protected String log() {
    return mLog.toString();
  }

  /** Sets the thread's request and user profile as the host does during a page request. */
  protected DynamoHttpServletRequest enterRequest(String pSessionId, MutableRepositoryItem pAgent) {
    // Unlike AgentExample.servePage, nothing is cleared here; restoreHost clears the request and
    // profile after the test.
    DynamoHttpServletRequest request = AgentExample.pageRequest(pSessionId);
    ServletUtil.setCurrentRequest(request);
    ServletUtil.setCurrentUserProfile(pAgent);
    return request;
  }

  /** The items the data listener service at pPath hands on from now. */
  protected List listen(String pPath) {
    GenericDataListenerService service = (GenericDataListenerService) resolve(pPath);
    List items = new ArrayList();
    // The listeners are copied into an ArrayList because Arrays.asList gives a fixed-size view.
    // The collector is appended after the existing listeners, so the recorders still receive every
    // item, and the returned list fills as items arrive from this call on.
    List listeners = new ArrayList(Arrays.asList(service.getDataListeners()));
    listeners.add((DataListener) items::add);
    service.setDataListeners((DataListener[]) listeners.toArray(new DataListener[0]));
    return items;
  }
}
