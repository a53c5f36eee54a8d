// Stand-in for the host container: a template e-mail that could not be sent.
package atg.userprofiling.email;

public class TemplateEmailException extends Exception {
  public TemplateEmailException(String pMessage) {
    super(pMessage);
  }
}
