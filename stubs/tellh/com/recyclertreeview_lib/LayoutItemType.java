/*
 * Stands in for RecyclerTreeView (com.github.TellH:RecyclerTreeView, tellh.com.recyclertreeview_lib),
 * which Maven Central does not serve. Only the members the app calls are present.
 */
package tellh.com.recyclertreeview_lib;

/** Names the row layout of a tree node's content; the adapter picks the binder with the same layout. */
public interface LayoutItemType {
    int getLayoutId();
}
