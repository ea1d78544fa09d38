/*
 * Receives the names of packages that PackageEventDispatcher reports as removed or added.
 */
package unnamed;

public interface PackageEventListener {
	void onPackageRemoved(String packageName);

	void onPackageAdded(String packageName);
}
