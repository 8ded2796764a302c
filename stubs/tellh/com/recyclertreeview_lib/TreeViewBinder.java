/*
 * Stands in for RecyclerTreeView (com.github.TellH:RecyclerTreeView, tellh.com.recyclertreeview_lib),
 * which Maven Central does not serve. Only the members the app calls are present.
 */
package tellh.com.recyclertreeview_lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and fills the rows of one layout ({@link #getLayoutId()}) for {@link TreeViewAdapter}.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    /** Wraps a row inflated from {@link #getLayoutId()}. */
    public abstract VH provideViewHolder(View itemView);

    /** Shows the node in the row at the given adapter position. */
    public abstract void bindView(VH holder, int position, TreeNode node);

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
