/*
 * Handler that reads the "class" string from a Message's data Bundle, keeping both in fields, and
 * returns a single space when the Bundle is null.
 */
package com.bellero.lcrm.connection.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler extends Handler{
	
	public String msgClassName = new String();
	public Bundle mBundle;
	
	public String getClassName(Message msg) {
		mBundle = msg.getData();
		if(mBundle != null){
			msgClassName = mBundle.getString("class");
		}else{
			return " ";
		}
		return msgClassName;
	}
	
}
