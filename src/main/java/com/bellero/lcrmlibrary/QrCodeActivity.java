/*
 * Shows a member card built from the AccountObject passed as the "account" extra. Picasso loads
 * the QR code and barcode images from the account's qrcode and barcode values, and the card number
 * fills the ID text. Each of these three is applied only when its value is non-empty; otherwise
 * the layout's default stays.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellero.lcrm.object.AccountObject;

public class QrCodeActivity extends Activity implements View.OnClickListener {
	
	private ImageView mUserQrcode;
	private ImageView mBarcode;
	private TextView mIdText;
	private AccountObject mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		
		mUserQrcode = (ImageView) findViewById(R.id.qrcodeImg);
		mBarcode = (ImageView) findViewById(R.id.barCode);
		mIdText = (TextView) findViewById(R.id.memberIDText);
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
		
		btnBack.setOnClickListener(this);
		
		mAccount = (AccountObject) getIntent().getSerializableExtra("account");
		if(!mAccount.qrcode.equals("")){
			Picasso.with(this).load(mAccount.qrcode).into(mUserQrcode);
		}
		
		if (!mAccount.barcode.equals("")) {
			Picasso.with(this).load(mAccount.barcode).into(mBarcode);
		}
		
		if(!mAccount.card_num.equals("")){
			mIdText.setText(mAccount.card_num);
		}
	}

	@Override
	public void onClick(View v) {
		// Either the back or the close id finishes the screen with the bottom slide animation.
		if(v.getId()==R.id.btn_back || v.getId()==R.id.btn_close){
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}

}
