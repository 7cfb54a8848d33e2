/*
 * Handles broadcasts in one of two ways, picked by mode on each call. Mode 0 passes every
 * broadcast to the owning ReceiverRegistration's onEvent. Any other mode treats owner as a
 * BluetoothController. It closes the connection on an ACL disconnect while connected and reports
 * "lostBTConnection" to the controller's listener. It logs bond, discovery and adapter state
 * changes. ReceiverRegistration.register builds the mode 0 kind.
 */
package app.core2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gps.ibtvm.BluetoothController;
import app.util.ErrorListener;

public final class BluetoothEventReceiver extends BroadcastReceiver {

    /**
     * Its class depends on mode: ReceiverRegistration for 0, BluetoothController otherwise.
     */
    public final Object owner;
    /**
     * Not final and read on every onReceive, so a change applies to the next broadcast.
     */
    public int mode;

    /**
     * Mode 1 sends broadcasts to the Bluetooth branch.
     */
    public BluetoothEventReceiver(BluetoothController bluetoothCtrl) {
        this(1, bluetoothCtrl);
    }

    public BluetoothEventReceiver(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Switch matches by value, not position: default runs for every mode except 0, and its
        // break keeps it out of case 0.
        switch (mode) {
            default:
                String action = intent.getAction();
                Log.d("d", "Receiver Action: " + action);
                // Разрыв соединения: если соединение было активно,
                // закрываем его в BluetoothController
                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && ((BluetoothController) owner).connected) {
                    ((BluetoothController) owner).closeConnection();
                    // The listener is cast to ErrorListener; with no listener the connection is
                    // still closed, only the report is skipped.
                    if (((BluetoothController) owner).listener != null) {
                        // Сообщаем слушателю о потере соединения
                        Log.d("d", "lostConnectionErr");
                        ((ErrorListener) ((BluetoothController) owner).listener).onError("lostBTConnection");
                    }
                }
                // Найдено устройство
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    ((BluetoothController) owner).getClass();
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
                        .equals(action)) {
                    // При изменении состояния сопряжения
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.d("d", "Device Bond State Changed "
                            + device.getName() + " "
                            + device.getBondState() + " "
                            + device.getAddress());
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                        .equals(action)) {
                    // Когда дискавари мод стартовал
                    Log.d("d", "Discovery started");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                        .equals(action)) {
                    // Когда дискавери закончил работу
                    Log.d("d", "Discovery finalized");
                    ((BluetoothController) owner).getClass();
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing EXTRA_STATE yields BluetoothAdapter.ERROR, which matches no case
                    // and is logged as unknown.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            // Когда блютуз отрубается
                            Log.d("d", "State Changed: Turning Off");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // Когда блютуз отрубился
                            Log.d("d", "State Changed: Off");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            // Когда блютуз запускается
                            Log.d("d", "State Changed: Turning On");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Когда блютуз включился
                            Log.d("d", "State Changed: On");
                            break;
                        default:
                            // иначе пишем неизвестный код
                            Log.d("d", "State Changed: Unknown - "
                                    + state);
                            break;
                    }
                }
                break;
            // Last case, so no break is needed.
            case 0:
                ((ReceiverRegistration) this.owner).onEvent();
        }
    }
}
