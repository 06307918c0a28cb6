/*
 * Shows radio stations in a RecyclerView. The row at mSelectedItem is highlighted, and its
 * animated indicator is visible only while the radio is on. Each row holder keeps the Station it
 * was last bound to. A click or long click finds that station's index with indexOf, records it as
 * selected, reports it to the listener and redraws every row. setIsRadioOn redraws only the
 * selected row, while set and setAll change the data and redraw everything.
 */
package com.quarera.modules.devices.redmond.multicooker.radio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.model.Station;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RadioStationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Station> mItems;
    private OnContentListener mListener;
    private GifDrawable mGifOn;
    private boolean isRadioOn;
    /**
     * Index into mItems of the highlighted row; it starts at 0, so the first row is highlighted
     * until something is picked, and replacing the items keeps the index as it was.
     */
    private int mSelectedItem;

    public RadioStationAdapter(Context context, ArrayList<Station> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_radio_list_mini, viewGroup, false);
        return new ViewHolderNormal(v);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderNormal holderNormal = (ViewHolderNormal) holder;
        Station item = mItems.get(position);
        // Only the selected row gets the selected background and the white/orange text, and its
        // indicator depends on isRadioOn; every other row is reset explicitly because holders are
        // recycled and may carry the selected styling from an earlier bind.
        if (position == mSelectedItem) {
            if (isRadioOn) {
                holderNormal.gif.setVisibility(View.VISIBLE);
            } else {
                holderNormal.gif.setVisibility(View.INVISIBLE);
            }
            holderNormal.bg.setSelected(true);
            holderNormal.name.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
            holderNormal.freq.setTextColor(ContextCompat.getColor(mContext, R.color.radio_cooker_orange));
        } else {
            holderNormal.gif.setVisibility(View.INVISIBLE);
            holderNormal.bg.setSelected(false);
            holderNormal.name.setTextColor(ContextCompat.getColor(mContext, R.color.radio_cooker_text_dark_gray));
            holderNormal.freq.setTextColor(ContextCompat.getColor(mContext, R.color.radio_cooker_text_dark_gray));
        }
        // The shown number comes from the station's own zero-based number, not from the row
        // position, e.g. number 0 is shown as "1".
        holderNormal.position.setText(String.valueOf(item.number + 1));
        holderNormal.name.setText(item.name);
        holderNormal.freq.setText(item.getFreqString());
        // The holder remembers the bound station so its click handlers report the station it
        // currently shows, even after recycling.
        holderNormal.setItem(item);
    }

    public void setOnContentListener(OnContentListener listener) {
        mListener = listener;
    }

    public interface OnContentListener {
        public void onItemClicked(Station item, int position);

        public void onItemLongClicked(Station item, int position);
    }


    public class ViewHolderNormal extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public TextView position;
        public TextView name;
        public TextView freq;
        public FrameLayout bg;
        public GifImageView gif;
        public Station item;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            position = (TextView) itemView.findViewById(R.id.tv_position);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            freq = (TextView) itemView.findViewById(R.id.tv_freq_value);
            bg = (FrameLayout) itemView.findViewById(R.id.fl_item_bg);
            gif = (GifImageView) itemView.findViewById(R.id.view_radio_gif);
        }

        public void setItem(Station item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            notifyClick(item);
        }

        @Override
        public boolean onLongClick(View v) {
            notifyLongClick(item);
            return true;
        }
    }

    /**
     * Without a listener the click is ignored entirely and the selection does not move;
     * mSelectedItem is set before the callback so the listener already sees the new index through
     * getSelectedItem.
     */
    private void notifyClick(Station item) {
        if (mListener != null) {
            final int position = mItems.indexOf(item);
            mSelectedItem = position;
            mListener.onItemClicked(item, position);
            setSelected(position);
        }
    }

    /**
     * Same as notifyClick but reports a long click; the selection moves the same way.
     */
    private void notifyLongClick(Station item) {
        if (mListener != null) {
            final int position = mItems.indexOf(item);
            mSelectedItem = position;
            mListener.onItemLongClicked(item, position);
            setSelected(position);
        }
    }

    /**
     * Acts only on a real change, and redraws just the selected row because every other row hides
     * its indicator regardless of this flag.
     */
    public void setIsRadioOn(boolean isRadioOn) {
        if (this.isRadioOn != isRadioOn) {
            this.isRadioOn = isRadioOn;
            this.notifyItemChanged(mSelectedItem);
        }
    }

    /**
     * Redraws all rows because the previously selected index is not kept, so its row cannot be
     * unstyled on its own.
     */
    public void setSelected(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void set(int position, Station item) {
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; changes made through it are not shown until one of the
     * notify methods runs.
     */
    public ArrayList<Station> getItems() {
        return mItems;
    }

    /**
     * Swaps the whole list by reference; the selected index is not reset.
     */
    public void setAll(ArrayList<Station> items) {
        mItems = items;
        notifyDataSetChanged();
    }

}
