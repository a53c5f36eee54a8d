// Stand-in for the host container: marks a property that holds a repository item.
package atg.repository.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RepositoryItemProperty {
  String configuration();
}
