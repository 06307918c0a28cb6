/*
 * Lists kitchen-scale readings in a RecyclerView with one empty spacer row after the last reading,
 * and keeps a selection mode in which tapped rows are marked for deletion. Rows are matched to
 * readings with equals, and each selection records the reading's position when it was selected so
 * removals can be undone. A long press enters the mode; delItems removes the selected readings and
 * cancelRemoveMany puts them back, while delItem and cancelRemoveOne handle a single removal.
 * Clicks and the start of selection mode are reported to an OnContentListener if one is set.
 */
package com.quarera.modules.devices.lifesense.scales.kitchen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.connection.bluetooth.manager.lifesense.kitchen.model.KitchenWeightData;

import java.util.ArrayList;
import java.util.Collections;

public class KitchenScalesRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a reading row, or the spacer footer that always sits at position mItems.size().
     */
    private static final int NORMAL = 0;
    private static final int FOOTER = 1;

    /**
     * The list passed in is held, not copied, so getItems and the caller see the same list that
     * removals change.
     */
    private ArrayList<KitchenWeightData> mItems;
    /**
     * Readings selected in selection mode, each with its position when selected.
     */
    private ArrayList<DeletedItem> mDeletedItems = new ArrayList<>();
    private OnContentListener mListener;
    private Context mContext;
    /**
     * The last single removal, kept so cancelRemoveOne can put it back; only one is remembered.
     */
    private DeletedItem mDeletedItem;

    /**
     * True while in selection mode; set by a long press and cleared by cancelRemoveMany or
     * cancelSelectState.
     */
    public boolean mInSelectedState;

    public KitchenScalesRecycleViewAdapter(Context context, ArrayList<KitchenWeightData> kitchenWeightDatas) {
        mContext = context;
        mItems = kitchenWeightDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // With three readings, positions 0 to 2 are rows and position 3 is the footer.
        return mItems.size() == position ? FOOTER : NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_kitchen_scales, parent, false);
            holder = new ViewHolderNormal(v);
        } else {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            View v = new View(mContext, null);
            // The footer is a plain view 28 dp high, converted to pixels by density: 56 px at
            // density 2.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (28 * displayMetrics.density));
            v.setLayoutParams(layoutParams);
            holder = new ViewHolderFooter(v);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // One more than the readings, for the footer.
        return mItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ViewHolderFooter)) {
            ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
            KitchenWeightData kitchenWeightData = mItems.get(position);
            // Selected rows are highlighted only in selection mode. Otherwise the normal
            // background is set again, because a recycled view keeps its old background.
            if (inDeletedList(kitchenWeightData) && mInSelectedState) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_kitchen_scales_list_item_selected));
            } else {
                holder.itemView.setBackgroundResource(R.drawable.kitchen_scales_bg_list_item);
            }
            viewHolderNormal.name.setText(kitchenWeightData.getName());
            viewHolderNormal.name.setHint(mContext.getString(R.string.kitchen_scales_product_hint));
            // The weight column always shows grams from getWeightAsGram, whatever unit the reading
            // was taken in.
            viewHolderNormal.weight.setText(mContext.getString(R.string.format_kitchen_scale_weight_g_float,
                    kitchenWeightData.getWeightAsGram()));
            // The holder keeps the reading, not the position, so its click handlers act on the
            // bound reading.
            viewHolderNormal.setItem(kitchenWeightData);
        }
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public KitchenWeightData item;

        public TextView name;
        public TextView weight;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = (TextView) itemView.findViewById(R.id.product_name);
            weight = (TextView) itemView.findViewById(R.id.product_weight);
        }

        public void setItem (KitchenWeightData item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mInSelectedState) {
                toggleSelection(item);
                notifyClickInSelectionMode();
            } else {
                notifyClick(item);
            }
        }

        /**
         * Outside selection mode a long press drops earlier selections, enters the mode and
         * selects this row; inside the mode it acts like a tap. Returning true consumes the press
         * so no click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mInSelectedState) {
                toggleSelection(item);
                notifyClickInSelectionMode();
            } else {
                clearSelections();
                mInSelectedState = true;
                toggleSelection(item);
                notifyLongClick();
            }
            return true;
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {
        public ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }

    public void setOnContentListener (OnContentListener listener) {
        mListener = listener;
    }

    private void notifyClickInSelectionMode(){
        if (mListener != null) {
            mListener.onItemClickedInSelectionMode();
        }
    }

    private void notifyClick(KitchenWeightData item) {
        if (mListener != null) {
            // The index is looked up by equals at click time, so it is that of the first equal
            // reading.
            int position = mItems.indexOf(item);
            mListener.onItemClicked(item, position);
        }
    }

    private void notifyLongClick() {
        if (mListener != null) {
            mListener.onItemLongClicked();
        }
    }

    public void add (KitchenWeightData item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void add (KitchenWeightData item, int position) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void set (KitchenWeightData item, int position) {
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    public void delItems() {
        // Walks the selection from the highest recorded position down, finding each reading again
        // with indexOf and skipping one no longer in the list. The selection is kept, and
        // cancelRemoveMany restores from it.
        if (!mDeletedItems.isEmpty()) {
            Collections.sort(mDeletedItems);
            for (int i = mDeletedItems.size() - 1; i >= 0; i --) {
                DeletedItem deletedItem = mDeletedItems.get(i);
                int position = mItems.indexOf(deletedItem.getData());
                if (position != -1) {
                    mItems.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    public void delItem (int position) {
        KitchenWeightData item = mItems.get(position);
        // Remembers the reading and its position for cancelRemoveOne, and drops it from the
        // selection if it was selected.
        mDeletedItem = new DeletedItem(position, item);
        if (inDeletedList(item)) {
            toggleSelection(item);
        }
        mItems.remove(item);
        notifyItemRemoved(position);
    }

    public void cancelRemoveMany() {
        if (!mDeletedItems.isEmpty()) {
            // Reinserts in ascending old position so each lands where it was. With old positions 1
            // and 3, the reading from 1 goes back first, which makes index 3 right again for the
            // second. It then leaves selection mode and empties the selection.
            Collections.sort(mDeletedItems);
            for (int i = 0; i < mDeletedItems.size(); i ++) {
                DeletedItem deletedItem = mDeletedItems.get(i);
                add(deletedItem.getData(), deletedItem.getOldPosition());
            }
            mInSelectedState = false;
            mDeletedItems.clear();
        }
    }

    public void cancelRemoveOne () {
        if (mDeletedItem != null) {
            // Reinserts at the position it was removed from, then forgets it so a second call does
            // nothing.
            add(mDeletedItem.getData(), mDeletedItem.getOldPosition());
            mDeletedItem = null;
        }
    }

    public ArrayList<KitchenWeightData> getItems () {
        return mItems;
    }

    public void setAll (ArrayList<KitchenWeightData> items){
        // Replaces the list reference and redraws every row; the selection is left as it is.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The selection is matched by item, using equals. An item that is not in the list gets
     * position -1.
     */
    public void toggleSelection(KitchenWeightData item) {
        int position = mItems.indexOf(item);
        for (int i = 0; i < mDeletedItems.size(); i ++) {
            if (mDeletedItems.get(i).getData().equals(item)) {
                mDeletedItems.remove(i);
                notifyItemChanged(position);
                return ;
            }
        }
        // A new selection records the current position, which cancelRemoveMany later uses as the
        // reinsertion index.
        mDeletedItems.add(new DeletedItem(position, item));
        notifyItemChanged(position);
    }

    public void clearSelections () {
        // Redraws each selected row at its recorded position so its highlight goes, then empties
        // the selection.
        for (DeletedItem deletedItem : mDeletedItems) {
            notifyItemChanged(deletedItem.getOldPosition());
        }
        mDeletedItems.clear();
    }

    public void cancelSelectState(){
        // Only leaves the mode; the selected readings stay recorded.
        mInSelectedState = false;
    }

    public int getSelectedItemCount() {
        return mDeletedItems.size();
    }

    private boolean inDeletedList(KitchenWeightData kitchenWeightData) {
        for (int i = 0; i < mDeletedItems.size(); i ++) {
            if (mDeletedItems.get(i).getData().equals(kitchenWeightData)){
                return true;
            }
        }
        return false;
    }

    /**
     * Ordered by recorded position, so sorting the selection puts it in ascending position order
     * for delete and restore.
     */
    private class DeletedItem implements Comparable<DeletedItem>{
        private int                oldPosition;
        private KitchenWeightData data;

        public DeletedItem(int oldPosition, KitchenWeightData data) {
            this.oldPosition = oldPosition;
            this.data = data;
        }

        public int getOldPosition() {
            return oldPosition;
        }

        public KitchenWeightData getData() {
            return data;
        }

        public void setData(KitchenWeightData data) {
            this.data = data;
        }

        @Override
        public int compareTo(@NonNull DeletedItem another) {
            return oldPosition - another.oldPosition;
        }
    }

    /**
     * Callbacks for the screen showing the list: a tap in selection mode, a normal tap with the
     * reading and its index, and a long press that started selection mode.
     */
    public interface OnContentListener {
        void onItemClickedInSelectionMode();
        void onItemClicked(KitchenWeightData item, int position);
        void onItemLongClicked();
    }
}
