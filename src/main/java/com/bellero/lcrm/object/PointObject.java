/*
 * Holds one point record as strings that default to "", plus an ImageView reference kept in
 * display.
 */
package com.bellero.lcrm.object;

import android.widget.ImageView;

public class PointObject extends BaseObject
{
	private static final long serialVersionUID = -478929043416484807L;
	public String p_id = "";
	public String date = "";
	public String event = "";
	public String calculate = "";
	public String points = "";
	public ImageView display;
}
