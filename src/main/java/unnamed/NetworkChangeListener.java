/*
 * One-method listener told whether the network is now connected.
 */
package unnamed;

public interface NetworkChangeListener {

	void onNetworkChanged(boolean connected);
}
