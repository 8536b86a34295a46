/*
 * Builds a WifiConfiguration for WPA, WEP or open networks and asks WifiManager to add and enable
 * it. Any exception, an add failure or an invalid cipher type all give false.
 */
package com.normefen.LeYinPrint;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Joins a Wi-Fi network read from a WIFI: code: turns Wi-Fi on, adds the network for its cipher
 * type and enables it.
 */
public class WifiConnect {
	private static final String TAG = "WifiConnect";
	private final WifiManager wifiManager;

	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
	}

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public boolean Connect(String ssid, String password, WifiCipherType type) {
		try {
			// Rejected before Wi-Fi is touched, so an invalid code leaves the radio as it was.
			if (type == WifiCipherType.WIFICIPHER_INVALID)
				return false;
			if (!wifiManager.isWifiEnabled())
				wifiManager.setWifiEnabled(true);
			WifiConfiguration config = new WifiConfiguration();
			// WifiConfiguration expects plain-text SSIDs and keys inside double quotes.
			config.SSID = "\"" + ssid + "\"";
			if (type == WifiCipherType.WIFICIPHER_WPA) {
				config.preSharedKey = "\"" + password + "\"";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				if (type == WifiCipherType.WIFICIPHER_WEP) {
					// The WEP key goes into slot 0 and is used for transmit, with shared-key
					// authentication.
					config.wepKeys[0] = "\"" + password + "\"";
					config.wepTxKeyIndex = 0;
					config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				}
			}
			int networkId = wifiManager.addNetwork(config);
			// addNetwork gives -1 on failure. Passing true to enableNetwork disables the other
			// saved networks.
			return networkId != -1 && wifiManager.enableNetwork(networkId, true);
		} catch (Exception e) {
			Log.e(TAG, classpublic.getExceptionMessage(e));
			return false;
		}
	}
}
