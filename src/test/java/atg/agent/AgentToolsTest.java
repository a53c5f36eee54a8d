/*
 * Tests AgentTools on the host's in-memory repositories: profile comments stored in the customer
 * repository and changed only by their owner, lookups of customer and agent profiles in their own
 * repositories, a password reset with its template mail, the registration date, and joining an
 * organization. Each test stores its own items through the support helpers, calls AgentTools and
 * checks the items or the captured log.
 */
package atg.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfo;
import atg.userprofiling.email.TemplateEmailSender;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AgentToolsTest extends AgentTestSupport {
  /**
   * The body uses {name} from the caller's parameters and {newpassword} from the generated
   * password. The test expects a mail of subject, a blank line, then the filled body.
   */
  static final TemplateEmailInfo NEW_PASSWORD_MAIL =
    new TemplateEmailInfo("New password", "Dear {name}, your password is {newpassword}");

  @Test
  public void commentsAreCreatedAndOnlyTheirOwnerEditsOrDeletesThem() throws Exception {
    // The owner is given as the customer's repository id string, while the agent is passed as the
    // item itself; the comment stores each the way it was given.
    String owner = store(mCustomers, "user").getRepositoryId();
    RepositoryItem agent = store(mAgents, "user");
    RepositoryItem comment = mAgentTools.createProfileComment(owner, agent, "called back");
    String id = comment.getRepositoryId();
    assertSame(comment, mCustomers.getItem(id, "agentComment"));
    assertEquals(owner, comment.getPropertyValue("owner"));
    assertSame(agent, comment.getPropertyValue("agent"));

    // With an id that is not the owner, edit and delete neither throw nor change anything, and the
    // original text stays.
    mAgentTools.editProfileComment(id, "someone else", agent, "changed");
    mAgentTools.deleteProfileComment(id, "someone else");
    assertEquals("called back", mCustomers.getItem(id, "agentComment").getPropertyValue("comment"));

    mAgentTools.editProfileComment(id, owner, agent, "changed");
    assertEquals("changed", mCustomers.getItem(id, "agentComment").getPropertyValue("comment"));
    // Deleting as the owner returns non-null, and the comment is then gone from the customer
    // repository.
    assertNotNull(mAgentTools.deleteProfileComment(id, owner));
    assertNull(mCustomers.getItem(id, "agentComment"));
  }

  @Test
  public void commentsWithoutProfileOrTextAreNotCreated() throws Exception {
    // A null owner id or null text gives null and stores no comment. Both calls also pass a null
    // agent.
    assertNull(mAgentTools.createProfileComment(null, null, "text"));
    assertNull(mAgentTools.createProfileComment("1", null, null));
    assertTrue(mCustomers.getItems("agentComment").isEmpty());
  }

  @Test
  public void profilesAreLookedUpInTheirOwnRepositories() throws Exception {
    RepositoryItem customer = store(mCustomers, "user");
    RepositoryItem agent = store(mAgents, "user");
    assertSame(customer, mAgentTools.getCustomerProfile(customer.getRepositoryId()));
    assertSame(agent, mAgentTools.getAgentProfile(agent.getRepositoryId()));
    // Ids do not cross repositories: a customer id is not found among agents, nor an agent id
    // among customers.
    assertNull(mAgentTools.getCustomerProfile(agent.getRepositoryId()));
    assertNull(mAgentTools.getAgentProfile(customer.getRepositoryId()));
    // An empty id is treated like a missing one: it gives null and logs "Profile Id is null".
    assertNull(mAgentTools.getCustomerProfile(""));
    assertNull(mAgentTools.getAgentProfile(""));
    assertTrue(log().contains("Profile Id is null"));
  }

  @Test
  public void aNewPasswordIsStoredAndMailedWithTheCallersParameters() throws Exception {
    MutableRepositoryItem customer = store(mCustomers, "user", "email", "ann@example.com", "password", "old");
    TemplateEmailSender sender = (TemplateEmailSender) resolve("/atg/userprofiling/email/TemplateEmailSender");
    Map params = new HashMap();
    params.put("name", "Ann");
    String password =
      mAgentTools.generateNewAccountPasswordAndNotification(customer, true, sender, NEW_PASSWORD_MAIL, params, false, false);
    // The password is replaced on the item itself, and the mail is read back by the profile's
    // e-mail address.
    assertNotEquals("old", password);
    assertEquals(password, customer.getPropertyValue("password"));
    assertEquals(List.of("New password\n\nDear Ann, your password is " + password), sender.getMessages("ann@example.com"));
  }

  @Test
  public void aProfileWithoutAddressGetsTheNewPasswordButNoMail() throws Exception {
    MutableRepositoryItem customer = store(mCustomers, "user", "password", "old");
    TemplateEmailSender sender = (TemplateEmailSender) resolve("/atg/userprofiling/email/TemplateEmailSender");
    try {
      mAgentTools.generateNewAccountPasswordAndNotification(customer, true, sender, NEW_PASSWORD_MAIL, null, false, false);
      fail("no e-mail address, yet sent");
    }
    catch (TemplateEmailException exc) {
      // The exception comes after the new password is already set: without an address the password
      // is still changed, but no mail is sent.
      assertNotEquals("old", customer.getPropertyValue("password"));
    }
  }

  @Test
  public void theRegistrationDateIsSetToNow() throws Exception {
    // The date starts at the epoch so the test can tell it was overwritten. The new value must
    // fall between the times read before and after the call.
    MutableRepositoryItem customer = store(mCustomers, "user", "registrationDate", new Date(0));
    long before = System.currentTimeMillis();
    mAgentTools.initializeRegistrationDate(customer);
    long date = ((Date) customer.getPropertyValue("registrationDate")).getTime();
    assertTrue(date >= before && date <= System.currentTimeMillis());
  }

  @Test
  public void theStoredUserJoinsTheOrganization() throws Exception {
    RepositoryItem first = store(mCustomers, "organization");
    RepositoryItem second = store(mCustomers, "organization");
    MutableRepositoryItem user = store(mCustomers, "user");
    mAgentTools.assignUserToOrganization(user, first.getRepositoryId());
    assertSame(first, user.getPropertyValue("parentOrganization"));

    // a form's view of the same profile, naming another organization
    mAgentTools.assignUserToCurrentOrganization(view(user.getRepositoryId(), second));
    assertSame(second, user.getPropertyValue("parentOrganization"));

    MutableRepositoryItem loner = store(mCustomers, "user");
    // A user with no parentOrganization keeps none.
    mAgentTools.assignUserToCurrentOrganization(loner);
    assertNull(loner.getPropertyValue("parentOrganization"));
  }

  static RepositoryItem view(String pId, RepositoryItem pOrganization) {
    // Only the id and parentOrganization answer; every other property and the item descriptor are
    // null.
    return new RepositoryItem() {
      public String getRepositoryId() { return pId; }
      public Object getPropertyValue(String pName) { return "parentOrganization".equals(pName) ? pOrganization : null; }
      public boolean isTransient() { return false; }
      public RepositoryItemDescriptor getItemDescriptor() { return null; }
    };
  }
}
