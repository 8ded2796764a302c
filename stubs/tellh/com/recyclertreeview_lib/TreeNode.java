/*
 * Stands in for RecyclerTreeView (com.github.TellH:RecyclerTreeView, tellh.com.recyclertreeview_lib),
 * which Maven Central does not serve. Only the members the app calls are present.
 */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree: its content, parent and children, and whether its children are shown
 * (collapsed when created). A node without parent is a root; its height is 0 and each level below
 * adds 1.
 */
public class TreeNode<T extends LayoutItemType> {

    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean expand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /** Adds the node as the last child of this one. */
    public TreeNode addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }

    public boolean isExpand() {
        return expand;
    }

    /** Expands a collapsed node or collapses an expanded one; returns the new state. */
    public boolean toggle() {
        expand = !expand;
        return expand;
    }
}
