/*
 * Declares a loader-neutral query for whether a mod id is loaded.
 */
package punchy.platform.services;

public interface IPlatformHelper {
    boolean isModLoaded(String modId);
}
