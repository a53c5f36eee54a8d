// Stand-in for the host container: the names of profile properties.
package atg.userprofiling;

public class PropertyManager {
  public String getRegistrationDatePropertyName() { return "registrationDate"; }

  public String getOrganizationPropertyName() { return "parentOrganization"; }
}
