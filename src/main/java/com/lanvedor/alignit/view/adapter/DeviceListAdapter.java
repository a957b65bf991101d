/*
 * Lists Bluetooth devices by name for BluetoothActivity, recycling row views through a ViewHolder
 * that caches the name TextView. The font is applied once when a row is inflated, and setDevices
 * only replaces the list reference that getCount and getView read.
 */
package com.lanvedor.alignit.view.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.view.activities.BluetoothActivity;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
	ArrayList<BluetoothDevice> devices;
	BluetoothActivity activity;
	/**
	 * Static, so every constructor call overwrites it for all instances; getView uses it only to
	 * apply the font.
	 */
	static Context context;
	
	public DeviceListAdapter(BluetoothActivity activity, ArrayList<BluetoothDevice> devices) {
		this.activity = activity;
		context = activity;
		this.devices = devices;
	}
	public void setDevices(ArrayList<BluetoothDevice> devices) {
		this.devices = devices;
	}
	public int getCount() {
		return devices.size();
	}

	/**
	 * Returns the position itself rather than the device.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView nameView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated, given the font and tagged with its holder; a recycled row reuses
		// the holder, so only the name text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.beating_price);
			UiHelper.setTextViewChillerFont(viewHolder.nameView, context);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(devices.get(position).getName());
		return convertView;
	}
}
