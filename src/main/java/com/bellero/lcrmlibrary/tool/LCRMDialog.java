package com.bellero.lcrmlibrary.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.lcrmlibrary.R;

public class LCRMDialog {
	/**
	 * Shows a message in the given dialog with one button. Type 0 shows no picture, 1 the failure
	 * and 2 the success picture. A null listener makes the button dismiss the dialog.
	 */
	public static void buildAlertDialog(Context context, final Dialog dialog, int type, String message,
			String buttonText, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_message_alert, null);
		dialog.setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((TextView) view.findViewById(R.id.alert_msg)).setText(message);
		((TextView) view.findViewById(R.id.alert_btn)).setText(buttonText);
		ImageView image = (ImageView) view.findViewById(R.id.alert_img);
		if (type == 0) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(type == 1 ? R.drawable.alert3_no : R.drawable.alert4_yes);
		}
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
		}
		view.findViewById(R.id.btn_ok).setOnClickListener(listener);
		dialog.show();
	}
}
