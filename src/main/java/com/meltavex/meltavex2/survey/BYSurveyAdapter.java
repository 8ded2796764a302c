/*
 * Shows a list of survey answer strings in a RecyclerView in one of two modes. In single-select
 * mode a tap colours the row, clears any stored selection and reports the string through
 * onItemClick. In multi-select mode each tap toggles the row's checkbox and its entry in
 * selectedMap, then reports through onItemSelect, and binding reads selectedMap so recycled rows
 * show the right state. The caller picks the mode with setUseMultiSelection and sets the listener
 * with setClickListener before any row is tapped.
 */
package com.meltavex.meltavex2.survey;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;

import java.util.HashMap;
import java.util.List;

/**
 * Custom Adapter for recycler view loading survey list data.
 */

public class BYSurveyAdapter extends RecyclerView.Adapter<BYSurveyAdapter.ViewHolder> {

    private List<String> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Selected strings, keyed by themselves; because the key is the text, two rows with equal text
     * share one entry and show as selected together.
     */
    private HashMap<String, String> selectedMap = new HashMap<>();
    private Context mContext;
    /**
     * False until setUseMultiSelection is called, so a new adapter starts in single-select mode.
     */
    private boolean mUseMultiSelection;

    // data is passed into the constructor
    BYSurveyAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mUseMultiSelection = false;
        this.mContext = context;
    }

    void setUseMultiSelection(boolean value) {
        this.mUseMultiSelection = value;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.survey_list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every branch below sets both checkbox and background, since a recycled holder still
        // carries the look of the row it last showed.
        String item = mData.get(position);
        holder.myTextView.setText(item);

        if (mUseMultiSelection) {

            if (selectedMap.containsKey(item)) {
                holder.myCheckbox.setChecked(true);
                // setBackgroundTintList exists only from Lollipop (API 21) on, hence the guard;
                // below that the checkbox keeps its default tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.myCheckbox.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.accent));
                }
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.learnselectionLessonItemBackgroundSelected));
            } else {
                holder.myCheckbox.setChecked(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.myCheckbox.setBackgroundTintList(null);
                }
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.learnselectionLessonItemBackground));
            }
            holder.myCheckbox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the checkbox takes in the row layout.
            holder.myCheckbox.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.learnselectionLessonItemBackground));
        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        CheckBox myCheckbox;

        ViewHolder(View itemView) {
            super(itemView);
            myCheckbox = itemView.findViewById(R.id.checkbox_survey);
            myTextView = itemView.findViewById(R.id.survey_list_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both branches call mClickListener without a null check, so setClickListener must be
            // called before any tap.
            if (mUseMultiSelection) {
                setDataForMultiSelection();
                mClickListener.onItemSelect(view, mData.get(getAdapterPosition()));
            } else {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.accent));
                selectedMap.clear();  // single-select: drop any multi-selection
                mClickListener.onItemClick(view, mData.get(getAdapterPosition()));
            }
        }

        /**
         * Toggles from the checkbox's current state: unchecked becomes checked, highlighted and
         * added to the map; checked becomes unchecked, plain and removed. The map change lets
         * onBindViewHolder redraw the same state after scrolling.
         */
        void setDataForMultiSelection() {
            // add elements to list, if checkbox not selected
            if (!myCheckbox.isChecked()) {
                myCheckbox.setChecked(true);
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.learnselectionLessonItemBackgroundSelected));
                selectedMap.put(mData.get(getAdapterPosition()), mData.get(getAdapterPosition()));
            } else {
                myCheckbox.setChecked(false);
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.learnselectionLessonItemBackground));
                selectedMap.remove(mData.get(getAdapterPosition()));
            }
        }
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, String name);

        void onItemSelect(View view, String name);
    }
}
