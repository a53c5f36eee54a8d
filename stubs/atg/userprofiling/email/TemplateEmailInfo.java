// Stand-in for the host container: a template e-mail, its subject and its body template, where
// {name} stands for the template parameter of that name.
package atg.userprofiling.email;

public class TemplateEmailInfo {
  final String mSubject;
  final String mBodyTemplate;

  public TemplateEmailInfo(String pSubject, String pBodyTemplate) {
    mSubject = pSubject;
    mBodyTemplate = pBodyTemplate;
  }

  public String getSubject() { return mSubject; }

  public String getBodyTemplate() { return mBodyTemplate; }
}
