/*
 * Values shared across the app; SplashActivity fills ADS_ID and REF_ID at runtime.
 */
package com.galtator.live;

public class Constants {
	public final static String WEB_URL = "http://app-web.example";
	public static String ADS_ID = "",
						REF_ID = "";

}
