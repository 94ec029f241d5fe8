/*
 * Shows one row per device for firmware updating, with name, serial, current and target firmware
 * versions and a status area. setDeviceList stores the list and registers the adapter as an
 * observer on every device. Each device then calls update with a Bundle, and update asks the list
 * to redraw, so getView rereads that device's state. Each row's child views are looked up once and
 * cached in a ViewHolder kept in the view's tag. setDeviceList must run before the list first asks
 * for the count, because deviceList starts null.
 */
package com.yz.rc.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Device;

import java.util.List;

public class Adapter extends BaseAdapter implements Device.IObserver
{
    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater mInflater;
    /**
     * Null until setDeviceList runs; getCount and getView read it directly and use position as an
     * index into it.
     */
    private List<Device> deviceList = null;
    /**
     * Used in getView to look up the status colors and status strings.
     */
    private final Context mContext;

    public Adapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps a reference to the caller's list rather than building its own, so getCount and getView
     * see that list as it is at each redraw. Every device in the list gets this adapter as an
     * observer.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
        for(Device device : deviceList){
            device.addObserver(this);
        }
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) { return null;}

    @Override
    public long getItemId(int position) { return 0; }

    /**
     * Builds or refreshes the row at position. Rows are recycled, so each listed status sets every
     * status widget it uses; a row reused from another device then does not keep that device's
     * look.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // With no recycled row, a new one is inflated and its child views are cached so later
        // reuse skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_fwup_list_item,  null);
            holder.mDeviceImage       = (ImageView) convertView.findViewById(R.id.tv_more_fwup_device_image);
            holder.mDeviceName        = (TextView) convertView.findViewById(R.id.tv_more_fwup_device_name);
            holder.mDeviceSn          = (TextView) convertView.findViewById(R.id.tv_more_fwup_sn_content);
            holder.mCurVersion        = (TextView) convertView.findViewById(R.id.tv_more_fwup_cur_version_content);
            holder.mLyTargetVersion   = (LinearLayout) convertView.findViewById(R.id.more_fwupdate_ly_target_version);
            holder.mTargetVersion     = (TextView) convertView.findViewById(R.id.tv_more_fwup_target_version_content);
            holder.mIvUpdateStatus    = (ImageView) convertView.findViewById(R.id.iv_more_fwup_updateStatus);
            holder.mTvUpdateStatus    = (TextView) convertView.findViewById(R.id.tv_more_fwup_updateStatus);
            holder.mProgressBar       = (ProgressBar) convertView.findViewById(R.id.pb_more_fwup_updating);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image, name, serial and both versions are rebound on every call, whether the row is
        // new or reused.
        Device tmpDevice = deviceList.get(position);

        holder.mDeviceImage.setImageResource(tmpDevice.getImageId());
        holder.mDeviceName.setText(tmpDevice.getName());
        holder.mDeviceSn.setText(tmpDevice.getSn());
        holder.mCurVersion.setText(tmpDevice.getCurrentFirmwareVersion());
        holder.mTargetVersion.setText(tmpDevice.getTargetFirmwareVersion());

        // Picks how the status area looks. Example: a device in UPDATING with progress 40 shows
        // the blue updating text, a progress bar at 40 and the target version.
        switch(tmpDevice.getDeviceFrimwareUpdateStatus()){
            // The first two statuses render the same way: no status icon or text, no progress bar,
            // a gray current version and a visible target version.
            case WAIT_FOR_REQUEST_UPDATE_RET:
                // GONE takes the icon out of the layout, while INVISIBLE on the text and the bar
                // keeps their space reserved.
                holder.mIvUpdateStatus.setVisibility(View.GONE);
                holder.mTvUpdateStatus.setVisibility(View.INVISIBLE);
                holder.mProgressBar.setVisibility(View.INVISIBLE);
                holder.mCurVersion.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_gray));
                holder.mLyTargetVersion.setVisibility(View.VISIBLE);
                break;
            case HAVE_NEW_VERSION:
                holder.mIvUpdateStatus.setVisibility(View.GONE);
                holder.mTvUpdateStatus.setVisibility(View.INVISIBLE);
                holder.mProgressBar.setVisibility(View.INVISIBLE);
                holder.mCurVersion.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_gray));
                holder.mLyTargetVersion.setVisibility(View.VISIBLE);
                break;
            case UPDATING:
                holder.mIvUpdateStatus.setVisibility(View.GONE);
                holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
                holder.mTvUpdateStatus.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_blue));
                holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_updating));
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mProgressBar.setProgress(tmpDevice.getFirmwareUpdateProgress());
                holder.mCurVersion.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_gray));
                holder.mLyTargetVersion.setVisibility(View.VISIBLE);
                break;
            // On success the current version turns blue and the target version block is made
            // invisible but keeps its space.
            case UPDATE_SUCCESS:
                holder.mIvUpdateStatus.setVisibility(View.VISIBLE);
                holder.mIvUpdateStatus.setImageResource(R.drawable.bg_firmware_upgrade_success);
                holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
                holder.mTvUpdateStatus.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_blue));
                holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_update_success));
                holder.mProgressBar.setVisibility(View.INVISIBLE);
                holder.mCurVersion.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_blue));
                holder.mLyTargetVersion.setVisibility(View.INVISIBLE);
                break;
            // Failure also hides the target version block, but the current version stays gray and
            // the status text is red.
            case UPDATE_FAILED:
                holder.mIvUpdateStatus.setVisibility(View.VISIBLE);
                holder.mIvUpdateStatus.setImageResource(R.drawable.bg_firmware_upgrade_failed);
                holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
                holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_update_failed));
                holder.mTvUpdateStatus.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_red));
                holder.mProgressBar.setVisibility(View.INVISIBLE);
                holder.mCurVersion.setTextColor(mContext.getResources().
                        getColor(R.color.more_fwup_gray));
                holder.mLyTargetVersion.setVisibility(View.INVISIBLE);
                break;
            // Any other status changes none of the status widgets.
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void update(Bundle bundle) {
        Device.ChangeType changeType = (Device.ChangeType)bundle.getSerializable("type");
        switch(changeType){
            case FIRMWARE_UPDATE_PROGRESS_BAR:
                notifyDataSetChanged();
                break;
            case FIRMWARE_UPDATE_UPDATE_STATUS:
                notifyDataSetChanged();
                break;
            case FIRMWARE_CURRENT_VERSION:
                notifyDataSetChanged();
                break;
            case FIRMWARE_TARGET_VERSION:
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's child views so getView can rebind them without searching the layout again.
     */
    public final class ViewHolder{
        public ImageView mDeviceImage   = null;
        public TextView  mDeviceName    = null;
        public TextView  mDeviceSn      = null;
        public TextView  mCurVersion    = null;
        public LinearLayout mLyTargetVersion  = null;
        public TextView  mTargetVersion = null;
        public ImageView mIvUpdateStatus= null;
        public TextView  mTvUpdateStatus= null;
        public ProgressBar mProgressBar  = null;
    }
}
