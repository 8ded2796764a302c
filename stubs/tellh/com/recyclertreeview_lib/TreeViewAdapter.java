/*
 * Stands in for RecyclerTreeView (com.github.TellH:RecyclerTreeView, tellh.com.recyclertreeview_lib),
 * which Maven Central does not serve. Only the members the app calls are present.
 */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a forest of {@link TreeNode}s as a flat list: each node, followed by its children while it
 * is expanded. Rows are made by the binder whose layout id equals the node content's. A click on a
 * row goes to the {@link OnTreeNodeListener} first; unless it returns true, a node with children
 * is then expanded or collapsed, its rows inserted or removed, and onToggle reported.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** @return true if the click was handled, so the node keeps its fold state */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            addVisibleDescendants(node, displayNodes);
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        holder.itemView.setOnClickListener(v -> onRowClick(holder));
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    private void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (position < 0 || position >= displayNodes.size()) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) {
            return;
        }
        if (node.isLeaf()) {
            return;
        }
        List<TreeNode> descendants = new ArrayList<>();
        if (node.isExpand()) {
            addVisibleDescendants(node, descendants);
            displayNodes.subList(position + 1, position + 1 + descendants.size()).clear();
            node.toggle();
            notifyItemRangeRemoved(position + 1, descendants.size());
        } else {
            node.toggle();
            addVisibleDescendants(node, descendants);
            displayNodes.addAll(position + 1, descendants);
            notifyItemRangeInserted(position + 1, descendants.size());
        }
        if (onTreeNodeListener != null) {
            onTreeNodeListener.onToggle(node.isExpand(), holder);
        }
    }

    /** Adds the rows shown under an expanded node, depth first. */
    private static void addVisibleDescendants(TreeNode node, List<TreeNode> into) {
        if (!node.isExpand()) {
            return;
        }
        for (Object child : node.getChildList()) {
            into.add((TreeNode) child);
            addVisibleDescendants((TreeNode) child, into);
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("No TreeViewBinder for layout " + layoutId);
    }
}
