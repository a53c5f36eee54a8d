// Stand-in for the host container: marks the property that holds a site id.
package atg.multisite.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SiteId {
}
