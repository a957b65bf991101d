/*
 * Holds process-wide static state shared by the app: server URLs, board line widths and piece
 * radius, the Bluetooth socket, startup flags and difficulty labels. The URLs are built once, when
 * the class loads.
 */
package com.lanvedor.alignit.common;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

public class AppGlobals {
	public static Context context;
	public static final String notificationPath="/notification/";
	
	public static final String registrationUrl;
	public static final String imagesUrl;
	public static final String notificationUrl;
	public static String baseUrl="http://www.vendor.example/rw";
	static {
		// The setting alignit.baseUrl (a system property) points the server elsewhere, e.g. at this machine
		baseUrl=System.getProperty("alignit.baseUrl", baseUrl);
		// These derived URLs are fixed at class load, so reassigning baseUrl later leaves them
		// unchanged.
		notificationUrl=baseUrl+notificationPath;
		registrationUrl=baseUrl+"/webservices/account/registration_id.php";
		imagesUrl=baseUrl+"/images/";
	}

	public static float outerLineWidth=0,middleLineWidth=0,innerLineWidth=0,pieceRadius=0;
	public static String gcmSenderId="YOUR_GCM_SENDER_ID";
public static BluetoothSocket socket;
	
	public static boolean connectOnStart = false;
	
	final public static String []difficultyLabels={"  EASY  "," MEDIUM ","  HARD  "};

}
