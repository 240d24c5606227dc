/*
 * A Handler that reads the "class" string from a message's data bundle and keeps both the bundle
 * and the name in public fields.
 */
package com.bellero.couponmodule.connection.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 接收連線事件 Handler
 */
public class EventHandler extends Handler {

	public String msgClassName = new String();
	public Bundle mBundle;
	
	public String getClassName(Message event) {
		
		mBundle = event.getData();
		if (mBundle != null) {
			msgClassName = mBundle.getString("class");
			return msgClassName;
		}
		// Returned when there is no bundle; the cached fields keep their old values.
		return " ";
	}
}
