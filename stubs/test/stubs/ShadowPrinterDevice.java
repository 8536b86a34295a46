package stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Part of the printer stand-in: Robolectric's Bluetooth device hands every caller one shared
 * socket, which cannot connect again once closed. Like a real device this one makes a new RFCOMM
 * socket for each connection and hands it to PrinterStandIn.
 */
@Implements(BluetoothDevice.class)
public class ShadowPrinterDevice extends ShadowBluetoothDevice {

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		// The uuid is unused here, while Android looks up the RFCOMM channel by it when
		// connecting.
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		PrinterStandIn.serve(socket);
		return socket;
	}
}
