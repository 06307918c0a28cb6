/*
 * Feeds a pinned-header list with two sections, online devices first and offline devices second,
 * each backed by its own linked list. setItems splits a device list by its isOnline flag, and
 * setOnline, toOffline, addItem and removeItem move or change entries afterwards, most of them
 * calling notifyDataSetChanged so the list redraws. The section index selects the list in getItem,
 * getCountForSection and the views. Any index other than SECTION_ONLINE falls to the offline list,
 * and a section whose list is empty hides its header title.
 */
package com.quarera.modules.devices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarera.R;
import com.quarera.modules.user.model.UserDevice;
import com.quarera.util.ViewHolder;

import java.util.LinkedList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class HeaderDeviceAdapter extends SectionedBaseAdapter {

    /**
     * Section indexes. getSectionCount reports exactly these two sections.
     */
    public static final int SECTION_ONLINE = 0;
    public static final int SECTION_OFFLINE = 1;

    private Context mContext;
    private LinkedList<UserDevice> mOnline;
    private LinkedList<UserDevice> mOffline;

    public HeaderDeviceAdapter(Context context) {
        this.mContext = context;
        mOnline = new LinkedList<UserDevice>();
        mOffline = new LinkedList<UserDevice>();
    }

    /**
     * Any section other than SECTION_ONLINE reads the offline list, and a position out of range
     * throws from LinkedList.get.
     */
    @Override
    public Object getItem(int section, int position) {
        switch (section) {
            case SECTION_ONLINE:
                return mOnline.get(position);
            default:
                return mOffline.get(position);
        }
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Replaces both sections with a fresh split in input order. For example, three devices with
     * isOnline true, false, true give two online entries and one offline entry. A null list leaves
     * both sections empty.
     */
    public void setItems(List<UserDevice> items){
        mOnline.clear();
        mOffline.clear();
        if (items!=null) {
            int cnt = items.size();
            for (int i = 0; i < cnt; i++) {
                UserDevice device = items.get(i);
                if (device.isOnline) {
                    mOnline.add(device);
                } else {
                    mOffline.add(device);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clear(){
        mOnline.clear();
        mOffline.clear();
        notifyDataSetChanged();
    }

    /**
     * Searches the offline list linearly by address. Only the first match moves, and it goes to
     * the end of the online list. An address that is not found changes nothing.
     */
    public void setOnline(String address){
        int index = -1;
        int cnt = mOffline.size();
        for (int i=0;i<cnt;i++){
            UserDevice userDevice = mOffline.get(i);
            if (userDevice.address.equals(address)){
                index = i;
                break;
            }
        }

        if (index!=-1){
            UserDevice userDevice = mOffline.remove(index);
            if (userDevice!=null){
                mOnline.add(userDevice);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Moves every online device to the end of the offline list, after the devices already there,
     * and clears each one's isOnline flag.
     */
    public void toOffline(){
        int cnt = mOnline.size();
        for (int i = 0;i<cnt;i++){
            UserDevice userDevice = mOnline.get(i);
            userDevice.isOnline = false;
            mOffline.add(userDevice);
        }
        mOnline.clear();
        notifyDataSetChanged();
    }

    /**
     * return amount of items in section
     *
     * @param section section number
     * @return amount
     */
    @Override
    public int getCountForSection(int section) {
        switch (section) {
            case SECTION_ONLINE:
                return mOnline.size();
            default:
                return mOffline.size();
        }
    }

    /**
     * return view for item at (section, position)
     *
     * @param section     section number
     * @param position    position number
     * @param convertView converted existing view
     * @param parent      parent view group
     * @return created or converted view
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_item_devices, parent, false);
        }

        UserDevice item = (UserDevice) getItem(section, position);
        TextView name = ViewHolder.get(convertView, R.id.device_name);
        View IVarrow = ViewHolder.get(convertView, R.id.iv_arrow);
        name.setText(item.name);
        // The arrow shows only on online rows. INVISIBLE, rather than GONE, keeps its space in the
        // layout so both kinds of row line up.
        switch (section) {
            case SECTION_ONLINE:
                IVarrow.setVisibility(View.VISIBLE);
                break;
            case SECTION_OFFLINE:
                IVarrow.setVisibility(View.INVISIBLE);
                break;
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.header_devices, parent, false);
        }
        TextView title = ViewHolder.get(convertView, R.id.header_device);
        switch (section) {
            case SECTION_ONLINE:
                title.setText(R.string.online);
                // An empty section's title is set to GONE so no header shows for it. Visibility is
                // set in both branches because a recycled header view may still carry the previous
                // section's state.
                if (mOnline.isEmpty()){
                    title.setVisibility(View.GONE);
                }else {
                    title.setVisibility(View.VISIBLE);
                }
                break;
            case SECTION_OFFLINE:
                title.setText(R.string.offline);
                if (mOffline.isEmpty()){
                    title.setVisibility(View.GONE);
                }else {
                    title.setVisibility(View.VISIBLE);
                }
                break;
        }


        return convertView;
    }

    public boolean isEmpty(){
        return mOnline.isEmpty() && mOffline.isEmpty();
    }

    /**
     * Removes the device from whichever list holds it. LinkedList.remove matches by equals and
     * removes only the first match in each list.
     */
    public void removeItem(UserDevice userDevice) {
        mOffline.remove(userDevice);
        mOnline.remove(userDevice);
        notifyDataSetChanged();
    }

    /**
     * New devices always go to the end of the online section.
     */
    public void addItem(UserDevice userDevice) {
        mOnline.add(userDevice);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return 2;
    }
}
