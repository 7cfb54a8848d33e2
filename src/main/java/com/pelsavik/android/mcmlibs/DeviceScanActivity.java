/*
 * Lists nearby Bluetooth devices found by a discovery scan that starts as soon as the activity is
 * created. onCreate wires the click listeners, gives the recycler an ItemAdapter built over
 * discoveredDevices, and builds a DeviceDiscoveryReceiver for the discovery-finished, device-found
 * and adapter-state-changed broadcasts, then calls startScan. startScan resets the shown list and
 * the address set, registers that receiver, asks the adapter to discover and starts a background
 * thread. Both scan methods rely on the views, adapter and receiver that onCreate assigns first.
 */
package com.pelsavik.android.mcmlibs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.d;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavik.android.mcmlibs.general.MyApplication;
import com.pelsavik.android.vmlite.R;

import app.connection.DeviceDiscoveryReceiver;

import app.device.ItemAdapter;
import app.device.ScanClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class DeviceScanActivity extends AppCompatActivity {
    public RecyclerView deviceRecycler;
    public ItemAdapter deviceAdapter;
    public ProgressBar scanProgressBar;
    public Button scanButton;
    /**
     * Cleared at the start of every scan together with the adapter's items.
     */
    public HashSet discoveredAddresses = new HashSet();
    public ArrayList discoveredDevices = new ArrayList();
    public DeviceDiscoveryReceiver bluetoothReceiver;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set to true by startScan; nothing in this class sets it back to false.
     */
    public boolean scanning = false;

    public static final String[] SUPPORTED_DEVICE_NAMES = { "MCM-iBTVM", "MCM-VADER" };

    public final void startScan() {
        scanning = true;
        scanButton.setVisibility(View.INVISIBLE);
        scanProgressBar.setVisibility(View.VISIBLE);
        discoveredAddresses.clear();
        deviceAdapter.items.clear();
        deviceAdapter.notifyDataSetChanged();
        // Registered on the application context with the filter the receiver was built with. Every
        // call to startScan registers it again.
        MyApplication.getAppContext().registerReceiver(bluetoothReceiver, (IntentFilter) bluetoothReceiver.registration);
        startDiscovery();
        new Thread(new d(14, this)).start();
    }

    /**
     * When Bluetooth is off, this call only asks for it to be enabled and shows a toast if that
     * request is refused. Discovery is started only when the adapter is already on.
     */
    public final void startDiscovery() {
        if (!bluetoothAdapter.isEnabled()) {
            if (!bluetoothAdapter.enable()) {
                Toast.makeText(DeviceScanActivity.this, "Could not enable Bluetooth", Toast.LENGTH_SHORT).show();
            }
        } else {
            bluetoothAdapter.startDiscovery();
        }
    }

    public final ScanClickListener cancelClickListener = new ScanClickListener(this, 0);
    public final ScanClickListener cancelZoneClickListener = new ScanClickListener(this, 1);
    public final ScanClickListener noTouchZoneClickListener = new ScanClickListener(this, 2);
    public final ScanClickListener scanClickListener = new ScanClickListener(this, 3);

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan);

        findViewById(R.id.cancelZone).setOnClickListener(cancelZoneClickListener);
        findViewById(R.id.noTouchZone).setOnClickListener(noTouchZoneClickListener);
        scanProgressBar = findViewById(R.id.deviceScanProgressBar);
        scanButton = findViewById(R.id.btnScan);
        scanButton.setOnClickListener(scanClickListener);

        deviceRecycler = findViewById(R.id.deviceRecycler);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        RecyclerView.LayoutManager deviceManager = new LinearLayoutManager(this, 1, false);
        deviceRecycler.setLayoutManager(deviceManager);
        deviceAdapter = new ItemAdapter(DeviceScanActivity.this, discoveredDevices, 0);
        deviceRecycler.setAdapter(deviceAdapter);
        deviceRecycler.setHasFixedSize(false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothReceiver = new DeviceDiscoveryReceiver(DeviceScanActivity.this, intentFilter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // This must stay last, because startScan uses the buttons, progress bar, adapter, receiver
        // and Bluetooth adapter assigned above.
        startScan();
    }
}
