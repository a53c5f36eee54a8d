/*
 * Lets each thread see this profile backed by its own repository item and ProfileTools, falling
 * back to the normal Profile values otherwise. setAlternateDataSource stores the pair under the
 * calling thread's name, getDataSource and getProfileTools look that name up, and
 * unsetAlternateDataSource drops both entries. Because the key is the thread name, threads sharing
 * a name share an override, and a reused thread keeps it until unset runs on that thread.
 */
package atg.agent;

import atg.repository.RepositoryItem;
import atg.userprofiling.Profile;
import atg.userprofiling.ProfileTools;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Operates on a different RepositoryItem as a dataSource depending on the thread name. The alternate dataSource must be set explicitly using
 * setAlternateDataSource.
 */
public class DualDataSourceProfile extends Profile {
    public static String CLASS_VERSION = "$Id: //product/Agent/version/11.2/src/classes/atg/agent/DualDataSourceProfile.java#3 $$Change: 1174377 $";

    // a collection of threads to data sources
    protected ConcurrentHashMap mAlternateDataSources = null;

    // a collection of threads to profile tools
    protected ConcurrentHashMap mAlternateProfileTools = null;


    //-------------------------------------
    // CONSTRUCTOR
    public DualDataSourceProfile() {
        mAlternateDataSources = new ConcurrentHashMap(3);
        mAlternateProfileTools = new ConcurrentHashMap(3);
    }

    public void setAlternateDataSource(RepositoryItem pItem,
            ProfileTools pProfileTools) {
        // Both values are required; if either is null nothing changes, so an earlier override for
        // this thread stays in place.
        if (pItem == null || pProfileTools == null) return;

        String threadName = Thread.currentThread().getName();
        mAlternateDataSources.put(threadName, pItem);
        mAlternateProfileTools.put(threadName, pProfileTools);

    }

    public void unsetAlternateDataSource() {
        String threadName = Thread.currentThread().getName();
        mAlternateDataSources.remove(threadName);
        mAlternateProfileTools.remove(threadName);
    }

    @Override
    public RepositoryItem getDataSource() {
        String threadName = Thread.currentThread().getName();
        RepositoryItem dataSource =
                (RepositoryItem) mAlternateDataSources.get(threadName);
        // No entry for this thread's name means no override, so the inherited data source is
        // returned.
        if (dataSource == null) {
            return super.getDataSource();
        } else {
            return dataSource;
        }
    }

    @Override
    public ProfileTools getProfileTools() {
        String threadName = Thread.currentThread().getName();
        ProfileTools profileTools =
                (ProfileTools) mAlternateProfileTools.get(threadName);
        if (profileTools == null) {
            return super.getProfileTools();
        } else {
            return profileTools;
        }
    }

}
