package unnamed;

/**
 * The views of one app's button, as the action handlers update them.
 */
public class ItemViewHolder {
}
