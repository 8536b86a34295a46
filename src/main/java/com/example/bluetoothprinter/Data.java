/*
 * Holds the downloaded product rows and a printing helper as static state that any class can read
 * or replace.
 */
package com.example.bluetoothprinter;

import com.normefen.LeYinPrint.PrintHelper;

import java.util.ArrayList;

public class Data {
	public static ArrayList<SmokeInfo> smokeData = new ArrayList<SmokeInfo>();
	public static PrintHelper mBTService = null;
}
