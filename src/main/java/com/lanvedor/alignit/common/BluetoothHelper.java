/*
 * Lists the devices already paired with this device's default Bluetooth adapter.
 */
package com.lanvedor.alignit.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

public class BluetoothHelper {
	BluetoothAdapter bluetoothAdapter;
	Context context;
	public BluetoothHelper(Context context) {
		this.context=context;
		 // getDefaultAdapter returns null without Bluetooth hardware, so getPairedDevices would
		 // then throw.
		 bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
	}
	
	public Set<BluetoothDevice> getPairedDevices() {
		return bluetoothAdapter.getBondedDevices();
	
	}
}
