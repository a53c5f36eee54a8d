// Stand-in for the host container: a repository failure.
package atg.repository;

public class RepositoryException extends Exception {
  public RepositoryException(String pMessage) {
    super(pMessage);
  }
}
