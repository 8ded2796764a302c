/*
 * Binds lesson-selection tree nodes to the tree item layout: percent and name text, the selected
 * state, a strong or light divider by depth, an expand arrow for inner nodes and a left indent by
 * depth. The arrow's click goes through the row's own click handler, with a flag on the node set
 * for the duration of that call.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class BYLearnSelectionNodeBinder extends TreeViewBinder<BYLearnSelectionNodeBinder.ViewHolder> {
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvPercent;
        public TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvPercent = rootView.findViewById(R.id.tv_percent);
            this.tvName = rootView.findViewById(R.id.tv_lesson_name);
        }

        /**
         * Only sets the row's selected state; its appearance comes from the layout.
         */
        public void toggleSelectionMode(boolean editModeEnabled) {

            itemView.setSelected(editModeEnabled);
        }
    }

    /**
     * Indentation in raw pixels per tree level, since setPadding takes pixels.
     */
    public static final int PADDING = 20;
    public static final int MAX_INDENTATION_LEVEL = 5;

    @Override
    public BYLearnSelectionNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new BYLearnSelectionNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode treeNode) {

        // The tree node's content must be a BYLearnSelectionNode or this cast throws.
        final BYLearnSelectionNode node = (BYLearnSelectionNode) treeNode.getContent();

        holder.tvPercent.setText(node.getContext().getString(R.string.percent, node.getPercent()));
        holder.tvName.setText(node.getLessonName());
        holder.toggleSelectionMode(node.getSelected());

        // Rows whose parent is the root get the strong divider, nested rows the light one.
        if (treeNode.getParent().isRoot()) {
            holder.itemView.findViewById(R.id.dividerLight).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.dividerLight).setVisibility(View.VISIBLE);
        }

        ImageView arrow = toggleArrowIcon(holder, treeNode);

        if (!treeNode.isLeaf()) {
            arrow.setVisibility(View.VISIBLE);
            // Sets the fold flag, fires the row click synchronously and clears the flag
            // afterwards, so only this path sees it and ordinary row clicks do not; the arrow is
            // then redrawn for the new expand state.
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BYLearnSelectionNode) treeNode.getContent()).setToggleFoldOnClick(true);
                    holder.itemView.callOnClick();
                    ((BYLearnSelectionNode) treeNode.getContent()).setToggleFoldOnClick(false);
                    toggleArrowIcon(holder, treeNode);
                }
            });
        } else {
            arrow.setVisibility(View.GONE);
        }
        // Height 1 gives no indent, height 3 gives 40 px, and height 9 is capped at level 5,
        // giving 100 px.
        int paddingLevel = Math.min(treeNode.getHeight() - 1, MAX_INDENTATION_LEVEL);
        holder.itemView.setPadding(paddingLevel * PADDING, 0, 0, 0);
        holder.tvName.setTag("learnmethodId-" + node.getLessonId());
    }

    /**
     * Chooses the expand-less icon for an expanded node and expand-more otherwise, and returns the
     * arrow view for the caller to configure.
     */
    private ImageView toggleArrowIcon(BYLearnSelectionNodeBinder.ViewHolder holder, TreeNode<BYLearnSelectionNode> node) {

        ImageView arrowImageView = holder.itemView.findViewById(R.id.iv_arrow);
        int drawableId = node.isExpand() ? R.drawable.ic_baseline_expand_less_24 : R.drawable.ic_baseline_expand_more_24;
        arrowImageView.setImageDrawable(ContextCompat.getDrawable(node.getContent().getContext(), drawableId));
        return arrowImageView;
    }


    @Override
    public int getLayoutId() {
        return R.layout.treeitem;
    }

}
