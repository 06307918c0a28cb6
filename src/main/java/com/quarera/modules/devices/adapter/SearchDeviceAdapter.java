/*
 * Drives a RecyclerView of devices found during a search, with one fixed header row at position 0
 * and the found devices after it. Devices arrive through add, which skips any device already
 * listed or already in the user's local device list. A tap on a row is passed to the listener,
 * which is the DeviceSearchActivity given as the context.
 */
package com.quarera.modules.devices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.devices.DeviceSearchActivity;
import com.quarera.modules.user.model.UserDevice;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NORMAL = 0;
    private static final int HEADER = 1;
    private ArrayList<UserDevice> mItems = new ArrayList<UserDevice>();
    private OnItemListener mListener;
    private List<UserDevice> mLocalUserDevices;


    public SearchDeviceAdapter(Context context ,List<UserDevice> localUserDevices) {
        // The context must be a DeviceSearchActivity, or this cast throws ClassCastException.
        this.mListener = (DeviceSearchActivity) context;
        this.mLocalUserDevices = localUserDevices;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, so adapter positions are shifted by one against mItems.
        if (position == 0) {
            return HEADER;
        } else {
            return NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NORMAL: {
                return new ViewHolderNormal(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_devices_search, parent, false));
            }
            default: {
                return new ViewHolderHeader(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_list_device_search, parent, false));
            }
        }
    }

    public void add(UserDevice item) {
        // Both duplicate checks use UserDevice's equals and look in both the found list and the
        // local list.
        if (!mItems.contains(item) && !mLocalUserDevices.contains(item)) {
            mItems.add(item);
            // The new item sits at list index size minus one, which is adapter position size
            // because of the header. For example, with two items already present, the third is
            // inserted at position 3.
            notifyItemInserted(mItems.size());
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty search still shows it.
        return mItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderNormal) {
            ViewHolderNormal vholder = (ViewHolderNormal) holder;
            // Subtracting one undoes the header offset. Header holders carry no data and are
            // skipped.
            UserDevice device = mItems.get(position - 1);
            vholder.setItem(device);
        }
    }

    private void notifyClick(UserDevice item){
        if (mListener!=null){
            mListener.onItemClicked(item);
        }
    }

    public interface OnItemListener{
        void onItemClicked(UserDevice item);
    }

    public class ViewHolderNormal extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name;
        public TextView address;
        public UserDevice item;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = (TextView) itemView.findViewById(R.id.device_name);
            address = (TextView) itemView.findViewById(R.id.device_address);
        }

        public void setItem(UserDevice item) {
            this.item = item;
            this.name.setText(item.deviceObject.displayName);
            // The address is shown as hint text, not as the field's text.
            this.address.setHint(item.address);
        }

        /**
         * Reports the device most recently bound by setItem, so a recycled row reports its current
         * item.
         */
        @Override
        public void onClick(View v) {
            notifyClick(item);
        }
    }

    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        public ViewHolderHeader(View itemView) {
            super(itemView);
        }

    }


}
