/*
 * Lets a signed-in member edit their profile and change their avatar. onCreate fills the header
 * from the stored account and sends a GetMemberEditField request; mHandler turns the reply into
 * one row per field in mDataLayout and records each field definition with its view in
 * mRegisterData. A location field starts a chain of GetSystemMapEvent requests, where each level's
 * reply fills its list and asks for the next level, and the current ids are kept in mLocalData. On
 * save, checkRegisterData reads the rows back into registerData, and onClick joins the keys and
 * values into comma lists and sends them with UpdateMemberInfoEvent. The avatar path runs from a
 * gallery or camera pick, through a square CropImage crop, to UploadPicEvent, and the reply's
 * picture URL is loaded into the header icon.
 */
package com.bellero.lcrmlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberEditField;
import com.bellero.lcrm.connection.event.GetSystemMapEvent;
import com.bellero.lcrm.connection.event.UpdateMemberInfoEvent;
import com.bellero.lcrm.connection.event.UploadPicEvent;
import com.bellero.lcrm.object.MapObject;
import com.bellero.lcrm.object.MemberEditDetailObject;
import com.bellero.lcrm.object.MemberEditObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.object.RegitserItemObject;
import com.bellero.lcrm.tool.UploadCallback;
import com.bellero.lcrm.tool.BelleRoLog;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.bellero.lcrmlibrary.tool.RealPathUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MemberInfoEditActivity extends Activity implements
		View.OnClickListener {

	/**
	 * One dialog hosts every pick list on the screen. Each opener replaces its content view before
	 * showing it, and each list's tap handler dismisses it, so only one list is visible at a time.
	 */
	private Dialog mSelectDialog;
	/**
	 * A single adapter serves all four location levels; setData switches its level, list and
	 * target row right before each dialog opens.
	 */
	private AreaItemAdapter mAddAdapter;

	private RelativeLayout mBtnBack;
	private RelativeLayout mBtnSave;
	private ImageView mBtnUpload;
	private ImageView mBtnClose;
	private CircleImageView mIcon;
	private TextView mName;
	private TextView mAccount;
	private EditText mPW;
	private EditText mPWConfirm;
	private EditText mEmail;
	private Context mContext;
	/**
	 * Filled by setDetailDatas from the get_module_content element of the edit-field reply. Its
	 * name, email and phone entries and its datas list drive the rows built in mHandler.
	 */
	private MemberEditDetailObject mMemberData = new MemberEditDetailObject();
	/**
	 * Comes from the "module" intent extra. When the extra is missing, mMoid and mApid stay null
	 * and are passed as null to both the field request and the update.
	 */
	private MemberModuleObject mModule;
	private String mMoid;
	private String mApid;
	private LayoutInflater mInflater;
	/**
	 * Filled once, when the first date row is built, and shared by every date row's adapters.
	 */
	private List<String> yearList = new ArrayList<>();
	private List<String> monthList = new ArrayList<>();
	private List<String> dayList = new ArrayList<>();
	/**
	 * Maps each field definition to the row view built for it. checkRegisterData reads user input
	 * back from these views, and because this is a HashMap the fields are visited in no set order.
	 */
	private Map<MemberEditObject, View> mRegisterData = new HashMap<>();
	private RelativeLayout mInfo;
	private LinearLayout mDataLayout;
	/**
	 * Field id to value for the next save; keys "1" and "3" carry the name and password. Nothing
	 * in this class removes entries, so a value put during an earlier save attempt stays until it
	 * is overwritten.
	 */
	private Map<String, String> registerData = new HashMap<>();
	private Dialog mAlertDialog;
	private View mAlertView;
	private ImageView mClose;
	/**
	 * One list per location level. Each list is cleared and refilled from every GetSystemMapEvent
	 * reply and shown through mAddAdapter.
	 */
	private List<MapObject> mCountryObjs = new ArrayList<>();
	private List<MapObject> mStateObjs = new ArrayList<>();
	private List<MapObject> mCityObjs = new ArrayList<>();
	private List<MapObject> mAreaObjs = new ArrayList<>();
	/**
	 * The location selection sent with a save. It starts at smcoid "1" and smsid "1" and is
	 * replaced by the field's defaults when a location row is built. Each picker opener passes
	 * this object to AreaItemAdapter, so the adapter's writes land here.
	 */
	private MapObject mLocalData;
	/**
	 * The location row, or null until a type 7 field is built; map replies write the matched names
	 * into it. With several location fields, only the last one built is kept.
	 */
	private View mTmpView;
	private EditText mPhone;
	private EditText mAddress;
	/**
	 * Request codes for the gallery and camera pickers. The crop activity's result comes back
	 * under its own code, handled as 203 in onActivityResult.
	 */
	public static final int REQUESTCODE_PHOTO = 4096;  //相册
	public static final int REQUESTCODE_CAMERA = 4097;  //相机
	private static final int ID_CROP = 10234;  // 剪裁
	/**
	 * The cropped picture file handed to UploadPicEvent.
	 */
	private File mImgFile;
	/**
	 * Read only for the current year when the year list is built.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private String mPath;
	/**
	 * The file Uri given to the camera as its output. It is saved and restored across recreation
	 * so the camera result can still find the picture.
	 */
	private Uri imageUri;
	private static final String GOOGLE_APP_PHOTO="content://com.google.android.apps.";
	private String mCertificationType = "0";

	/**
	 * Fills the header from the stored account, sends the field-definition request whose reply
	 * builds the form, and asks for storage and camera permissions. The form rows appear only
	 * after mHandler receives that reply.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera's output file outlives a screen recreated while the camera was open.
		if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");

		mContext = MemberInfoEditActivity.this;
		mInflater = LayoutInflater.from(MemberInfoEditActivity.this);
		setContentView(R.layout.activity_member_edit);
		mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);

		mBtnBack = (RelativeLayout) findViewById( R.id.btn_back );
		mBtnSave = (RelativeLayout) findViewById( R.id.btn_register_send );
		mName = (EditText) findViewById( R.id.member_name );
		mAccount = (EditText) findViewById( R.id.member_account );
		mPW = (EditText) findViewById( R.id.member_pw );
		mPWConfirm = (EditText) findViewById( R.id.member_pw_confirm );
		mEmail = (EditText) findViewById( R.id.member_email );
		mBtnUpload = (ImageView) findViewById( R.id.pic_bottom );
		mIcon = (CircleImageView) findViewById( R.id.member_pic );
		mBtnClose = (ImageView) findViewById(R.id.btn_close);


		mBtnBack.setOnClickListener( this );
		mBtnSave.setOnClickListener( this );
		mBtnUpload.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);

		mAddAdapter = new AreaItemAdapter( mContext );

		// The header values come from the locally stored account. The name and email are
		// overwritten with the server's values when the field reply arrives.
		mName.setText( LCRMUtility.getUserAccount(mContext).name );
		mAccount.setText( LCRMUtility.getUserAccount(mContext).card_num  );
		Picasso.with(mContext).load( LCRMUtility.getUserAccount(mContext).photo  ).into( mIcon );

		// Starting ids for the location chain; building a location row replaces this object with
		// the field's own defaults.
		mLocalData = new MapObject();
		mLocalData.smcoid = "1";
		mLocalData.smsid = "1";

		// Without the extra, mModule stays null and the ids below are sent as null.
		if( getIntent().getSerializableExtra( "module" ) != null ) {
			mModule = (MemberModuleObject) getIntent().getSerializableExtra("module");
			mMoid = mModule.moid;
			mApid = mModule.apid;
		}

		mEmail.setText( LCRMUtility.getUserAccount(mContext).account  );

		// The reply is routed to mHandler by class name, and its GetMemberEditField branch builds
		// the rows. The last argument "1" is passed as given.
		GetMemberEditField mStartAction =
				new GetMemberEditField( MemberInfoEditActivity.this,
						mMoid,
						mApid,
						LCRMUtility.getUserAccount(mContext).m_id,
						"1");
		mStartAction.setHandler(mHandler);
		ConnectionService.getInstance().addAction(mStartAction);



		// The inflater, a second dialog and a second AreaItemAdapter replace the instances made
		// above. The click listeners read these fields at tap time, so the later instances are the
		// ones in use.
		mInflater = LayoutInflater.from( MemberInfoEditActivity.this );
		mAlertDialog = new Dialog(MemberInfoEditActivity.this, R.style.CustomDialogTheme);
		mInfo = (RelativeLayout)findViewById( R.id.btn_member_info );
		mDataLayout = (LinearLayout)findViewById( R.id.data_layout );
		// Finds the same btn_close view as mBtnClose, whose click already finishes the screen.
		mClose = (ImageView) findViewById(R.id.btn_close);

		mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
		mAddAdapter = new AreaItemAdapter( MemberInfoEditActivity.this );

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// Asks only for permissions that are not yet granted, and the screen goes on loading
		// whatever the answer is.
		checkPermissions();

	}

	/**
	 * A gallery or camera result starts CropImage, and CropImage's result, under code 203, starts
	 * the upload. A single avatar change therefore passes through this method twice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignore cancelled or failed results
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 203: // crop result
				// CropImage.getActivityResult unpacks the cropped image's Uri from the returned
				// intent.
				CropImage.ActivityResult result = CropImage.getActivityResult(data);

				if (resultCode == RESULT_OK) {
					Uri resultUri = result.getUri();
					try {
						// The crop output is a file Uri. Converting it to a java.net.URI lets File
						// recover the local path that UploadPicEvent needs.
						mImgFile = new File(new URI(resultUri.toString()));
						if(mImgFile != null){
							// Sends the member id and the local file path; the callback below
							// parses the XML reply.
							UploadPicEvent mUpLoadEvent = new UploadPicEvent(mContext,
									LCRMUtility.getUserAccount(mContext).m_id,
									mImgFile.getPath(),
									new UploadCallback() {
										@Override
										public void onFinish(String result) {
											// Only a reply whose first statusCode is "V000"
											// changes the avatar, using the text of the first pic
											// element as the image URL. Any other code shows the
											// upload-failed toast, and a reply without statusCode
											// changes nothing. Parse errors are only printed.
											DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();
											try {
												DocumentBuilder mBuilder = mFactory.newDocumentBuilder();
												InputStream mStream = new ByteArrayInputStream(result.getBytes("utf-8"));
												InputSource mInputSource = new InputSource(mStream);
												Document mDoc = mBuilder.parse(mInputSource);
												Element mElement = mDoc.getDocumentElement();

												NodeList nodes = mElement.getElementsByTagName( "statusCode" );
												if( nodes.getLength() > 0 ) {
													Element element = (Element) nodes.item(0);
													String statusCode = element.getFirstChild().getNodeValue();
													if(statusCode.equals("V000")){
														NodeList names = mElement.getElementsByTagName( "pic" );
														if( names.getLength() > 0 ) {
															Element name = (Element) names.item(0);
															if(name.getFirstChild().getNodeValue() != null){
																Picasso.with(mContext).load( name.getFirstChild().getNodeValue().toString() ).into( mIcon );
															}
														}
													}else{
														Toast.makeText(mContext,mContext.getResources().getString(R.string.member_edit_upload_fail),Toast.LENGTH_SHORT).show();
													}
												}
											} catch (ParserConfigurationException e) {
												e.printStackTrace();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											} catch (SAXException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFaild(String result) {

											Toast.makeText(mContext,mContext.getResources().getString(R.string.member_edit_upload_fail),Toast.LENGTH_SHORT).show();

										}
										@Override
										public void onProgress(float progress) {

										}
									});
							mUpLoadEvent.post();
						}

					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUESTCODE_PHOTO:

				try {
					// For a gallery result, data holds the picked content Uri.
					Uri uri = data.getData();
					String path;

					// The path is resolved according to the API level, but it is only logged. The
					// crop below works on the original content Uri, so a null path does not stop
					// it.
					if (Build.VERSION.SDK_INT >= 19)
						path = RealPathUtil.getRealPathFromURI_API19(mContext, uri);
					else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 18)
						path = RealPathUtil.getRealPathFromURI_API11to18(mContext, uri);
					else
						path = RealPathUtil.getRealPathFromURI_BelowAPI11(mContext, uri);

					BelleRoLog.d("photogallerypp"+path);
					// Crops to a square scaled to 200 by 200. The result returns to
					// onActivityResult under code 203, which uploads it.
					CropImage.activity(uri)
							.setAspectRatio(1, 1)
							.setRequestedSize(200, 200)
							.start(this);


				} catch (Exception ex) {
					// Any failure here, including a result with no data, ends in this toast and no
					// crop.
					ex.printStackTrace();
					Toast.makeText(this,"Not Support The File Format",Toast.LENGTH_SHORT).show();
				}

				break;

			case REQUESTCODE_CAMERA :

				// imageUri is assigned just before the camera intent starts (see the photo dialog
				// in onClick) and kept if the screen is recreated meanwhile. In that case the
				// full-size picture is in temp.jpg under external storage and is cropped the same
				// way as a gallery pick.
				if(imageUri==null){
					//相机拍照获取图片，这样获取到的是缩略图，不清晰
					Bitmap bitmap=(Bitmap) data.getExtras().get("data");
					// The thumbnail from the "data" extra is written as temp.png in external
					// storage. PNG is lossless, so the quality value 85 is ignored.
					File file= new File(Environment.getExternalStorageDirectory(), "temp.png");
					FileOutputStream fileOutputStream=null;
					try {
						fileOutputStream=new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					//相机拍照得到原图
					CropImage.activity(imageUri)
							.setAspectRatio(1, 1)
							.setRequestedSize(200, 200)
							.start(this);
				}
				break;

		}

	}

	/**
	 * Keeps imageUri in the saved state. If the activity is destroyed while the camera is open,
	 * onCreate restores it and the camera result is cropped from temp.jpg.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Validates the form and fills registerData, returning false at the first failing field and
	 * leaving values already put in place. The name and password checks sit inside the loop and
	 * repeat for each field, so with no registered rows the method returns true without checking
	 * them.
	 */
	boolean checkRegisterData()
	{
		for( MemberEditObject mRegObj : mRegisterData.keySet() ) {

			// An empty password skips the confirmation check entirely. A non-empty one must match
			// the confirmation exactly and is sent under the fixed key "3".
			if ( mPW.getText().length() > 0 ) {

				if (!mPW.getText().toString().equals(mPWConfirm.getText().toString())) {

					return false;

				}

				registerData.put("3", mPW.getText().toString());

			}

			// A name made only of spaces counts as empty. The untrimmed text is what is stored
			// under "1".
			if ( mName.getText().toString().replace(" ","").length() == 0) {
				return false;
			} else {

				registerData.put("1",mName.getText().toString());

			}

			// field_type must be numeric or parseInt throws NumberFormatException. Types 1 and 3
			// read the row's input_string, and types other than 1, 3, 4, 6 and 7 are not
			// collected.
			switch (Integer.parseInt( mRegObj.field_type)) {
				case    1:
				case	3:

					EditText mInputString = (EditText) mRegisterData.get(mRegObj).findViewById(R.id.input_string);
					// For a required field, empty text fails the whole form. For an optional
					// field, empty text is left out, so the server gets no entry for it.
					if( mRegObj.is_required.equals("1") ? true : false ) {

						if ( mInputString.getText().toString().equals("")) {

							return false;

						}

						registerData.put(mRegObj.field_id, mInputString.getText().toString());

					} else {

						if ( !mInputString.getText().toString().equals("") ) {

							registerData.put(mRegObj.field_id, mInputString.getText().toString());

						}



					}

					break;

				case    4:

					// A select row keeps its chosen RegitserItemObject as the view's tag. The
					// item's id is sent, not its title.
					View view = mRegisterData.get(mRegObj);
					RegitserItemObject item = (RegitserItemObject) view.getTag();

					if(mRegObj.is_required.equals("1") ? true : false) {
						if ( item != null ) {

							registerData.put(mRegObj.field_id, item.id);

						} else {

							return false;

						}
					} else {

						if ( item != null ) {

							registerData.put(mRegObj.field_id, item.id);

						}

					}

					break;
				case    6:
					View view1 = mRegisterData.get(mRegObj);

					// The three texts keep showing their placeholder strings until the user picks
					// a value.
					TextView year = (TextView) view1.findViewById(R.id.select_year);
					TextView month = (TextView) view1.findViewById(R.id.select_month);
					TextView day = (TextView) view1.findViewById(R.id.select_day);

					if(mRegObj.is_required.equals("1") ? true : false) {
						// All three parts must be picked, and they are joined year, month and day
						// with "/" and no zero padding, so month 5 is sent as "5". If any part
						// still shows its placeholder, a required date fails and an optional one
						// is left out.
						if ( !year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year)) &&
								!month.getText().toString().equals(mContext.getResources().getString(R.string.text_register_month)) &&
								!day.getText().toString().equals(mContext.getResources().getString(R.string.text_register_day)) ) {

							String date = year.getText().toString() + "/" +
									month.getText().toString() + "/" +
									day.getText().toString();
							registerData.put(mRegObj.field_id, date);

						} else {
							return false;
						}
					} else {
						if ( !year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year)) &&
								!month.getText().toString().equals(mContext.getResources().getString(R.string.text_register_month)) &&
								!day.getText().toString().equals(mContext.getResources().getString(R.string.text_register_day)) ) {

							String date = year.getText().toString() + "/" +
									month.getText().toString() + "/" +
									day.getText().toString();
							registerData.put(mRegObj.field_id, date);

						}
					}
					break;

				case 7://地區

					// Only the row's free-text input goes under the field id. The picked location
					// levels travel separately, from mLocalData, in the update request.
					EditText mLocateString = (EditText) mRegisterData.get(mRegObj).findViewById(R.id.input_string);
					if( mRegObj.is_required.equals("1") ? true : false ) {

						if ( mLocateString.getText().toString().equals("")) {

							return false;

						}

						registerData.put(mRegObj.field_id, mLocateString.getText().toString());

					} else {

						if ( !mLocateString.getText().toString().equals("") ) {

							registerData.put(mRegObj.field_id, mLocateString.getText().toString());

						}

					}

					break;

			}

		}

		return true;

	}

	/**
	 * Handles the back and close buttons, save, and the avatar picker; any other view using this
	 * listener does nothing.
	 */
	@Override
	public void onClick(View v) {

		if( v.getId() == R.id.btn_close || v.getId() == R.id.btn_back ) {

			MemberInfoEditActivity.this.finish();
			// Set right after finish so that the closing transition slides to the right.
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

		} else if( v.getId() == R.id.btn_register_send ) {

			if(checkRegisterData()){

				// Each new entry is put in front of the others. If the map yields "1", "3", "12"
				// in that order, key becomes "12,3,1" and value becomes "v12,v3,v1". The two lists
				// pair up only by position, and the order is whatever the HashMap gives.
				int index = 0;
				String key = "";
				String value = "";

				for( String node : registerData.keySet() ) {

					if (index == 0) {
						key = node;
						value = registerData.get(node);
					} else {
						key = node + "," + key;
						value = registerData.get(node) + "," + value;
					}

					index ++;

				}

				// Sends the joined fields together with the email header text, the member id, "1"
				// as given, and the four location ids from mLocalData. The reply goes to
				// mHandler's UpdateMemberInfoEvent branch.
				UpdateMemberInfoEvent mUpdate = new UpdateMemberInfoEvent( mContext,
						key,
						value,
						mMoid,
						mApid,
						mEmail.getText().toString(),
						LCRMUtility.getUserAccount(mContext).m_id,
						"1",
						mLocalData.smcoid,
						mLocalData.smsid,
						mLocalData.smcid,
						mLocalData.smaid);

				mUpdate.setHandler( mHandler );
				ConnectionService.getInstance().addAction( mUpdate );


			}else{
				// Every failing check gives this one generic message; which field failed is not
				// shown.
				Toast.makeText(MemberInfoEditActivity.this,mContext.getResources().getString(R.string.text_input_correct_data),Toast.LENGTH_SHORT).show();
			}

		} else if( v.getId() == R.id.pic_bottom ) {
			// Item 0 opens the gallery and item 1 opens the camera.
			CharSequence[]items = {getResources().getString(R.string.pic_select_albunm),getResources().getString(R.string.pic_select_camera)};
			AlertDialog.Builder builder = new AlertDialog.Builder(MemberInfoEditActivity.this);
			builder.setTitle(getResources().getString(R.string.pic_select_select));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 1){
						// The camera writes the full picture to temp.jpg at this Uri. Setting
						// imageUri here makes onActivityResult crop this file instead of using the
						// thumbnail.
						imageUri = Uri.fromFile(
								new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(intent, REQUESTCODE_CAMERA);
					}else{
						Intent intent = new Intent();  // 系统图库intent
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, REQUESTCODE_PHOTO);
					}
				}
			});
			builder.create().show();

		}

	}

	/**
	 * Routes server replies by the class name of the event that sent them. what == SUCCESS marks a
	 * reply whose XML body is the String in msg.obj. Other codes are ignored.
	 */
	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {

			// Each successful branch parses msg.obj as UTF-8 XML. Parse failures are printed and
			// leave the screen as it was.
			if ( getClassName( msg ).equals( GetSystemMapEvent.class.getName() ) ) {

				if( msg.what == ConnectionEvent.SUCCESS ) {

					// String 轉成 Xml 之後檢查data
					DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();

					try {

						DocumentBuilder mBuilder = mFactory.newDocumentBuilder();

						InputStream mStream = new ByteArrayInputStream( ( (String) msg.obj ).getBytes("utf-8") );
						InputSource mInputSource = new InputSource( mStream );

						Document mDoc = mBuilder.parse( mInputSource);

						Element mElement = mDoc.getDocumentElement();

						// Each list element of the reply becomes one MapObject through setDatas.
						NodeList list = mElement.getElementsByTagName( "list" );


						// Each level fills its list, shows the selection in the location row, then
						// requests the next level. One country reply therefore runs the chain
						// through levels 1, 2 and 3, and the area reply ends it.
						switch (msg.arg1) {

							case 0://Country

								// Clearing before refilling keeps only this reply's entries in the
								// list.
								if( ! mCountryObjs.isEmpty() ) {

									mCountryObjs.clear();

								}

								for( int index = 0; index < list.getLength() ; index ++) {

									Element data = (Element) list.item( index );
									MapObject mResponseTable = new MapObject();

									mResponseTable.setDatas( data.getChildNodes() );
									mCountryObjs.add( mResponseTable );

								}

								// If the stored id is "0", the first entry becomes the selection
								// and its id is stored. Otherwise the entry with the stored id is
								// shown, and if none matches, the text and id stay as they were.
								if( mTmpView != null ) {

									TextView textView = (TextView) mTmpView.findViewById( R.id.selcet_country );

									if( mCountryObjs.size() > 0 ) {

										if( !mLocalData.smcoid.equals( "0" ) ) {

											for( int index = 0; index < mCountryObjs.size() ; index ++) {

												if( mLocalData.smcoid.equals( mCountryObjs.get(index).smcoid ) ) {

													textView.setText( mCountryObjs.get( index ).country );
													break;

												}

											}

										} else {

											mLocalData.smcoid = mCountryObjs.get(0).smcoid;
											textView.setText( mCountryObjs.get(0).country );

										}
									}

								}

								// Requests the provinces of the selected country as info type 1.
								// It is sent even when the list came back empty, in which case
								// smcoid keeps its earlier value.
								GetSystemMapEvent mAction =
										new GetSystemMapEvent( mContext,
												mLocalData.smcoid ,
												null,
												null,
												null);
								mAction.setInfoType( 1 );
								mAction.setHandler( mHandler );
								ConnectionService.getInstance().addAction( mAction );

								break;

							case 1://province

								if( ! mStateObjs.isEmpty() ) {

									mStateObjs.clear();

								}

								for( int index = 0; index < list.getLength() ; index ++) {

									Element data = (Element) list.item( index );
									MapObject mResponseTable = new MapObject();

									mResponseTable.setDatas( data.getChildNodes() );
									mStateObjs.add( mResponseTable );

								}

								if( mTmpView != null ) {

									TextView textView = (TextView) mTmpView.findViewById( R.id.selcet_state );

									if( mStateObjs.size() > 0 ) {

										if( !mLocalData.smsid.equals( "0" ) ) {

											for( int index = 0; index < mStateObjs.size() ; index ++) {

												if( mLocalData.smsid.equals( mStateObjs.get(index).smsid ) ) {

													textView.setText( mStateObjs.get( index ).state );
													break;

												}

											}

										} else {

											mLocalData.smsid = mStateObjs.get(0).smsid;
											textView.setText( mStateObjs.get(0).state );

										}

									}

								}

								// Requests cities for the selected country and province as info
								// type 2.
								GetSystemMapEvent mStateAction =
										new GetSystemMapEvent( mContext,
												mLocalData.smcoid ,
												mLocalData.smsid,
												null,
												null);
								mStateAction.setInfoType( 2 );
								mStateAction.setHandler( mHandler );
								ConnectionService.getInstance().addAction( mStateAction );

								break;
							case 2://cities

								if( ! mCityObjs.isEmpty() ) {

									mCityObjs.clear();

								}

								for( int index = 0; index < list.getLength() ; index ++) {

									Element data = (Element) list.item( index );
									MapObject mResponseTable = new MapObject();

									mResponseTable.setDatas( data.getChildNodes() );
									mCityObjs.add( mResponseTable );

								}

								if( mTmpView != null ) {

									TextView textView = (TextView) mTmpView.findViewById( R.id.selcet_city );

									if( mCityObjs.size() > 0 ) {

										if( !mLocalData.smcid.equals( "0" ) ) {

											for( int index = 0; index < mCityObjs.size() ; index ++) {

												if( mLocalData.smcid.equals( mCityObjs.get(index).smcid ) ) {

													textView.setText( mCityObjs.get( index ).city );
													break;

												}

											}

										} else {

											mLocalData.smcid = mCityObjs.get(0).smcid;
											textView.setText( mCityObjs.get(0).city );

										}
									}

								}

								// The last request asks for areas, with "0" as the fourth id; the
								// area reply asks for nothing further.
								GetSystemMapEvent mCityAction =
										new GetSystemMapEvent( mContext,
												mLocalData.smcoid ,
												mLocalData.smsid,
												mLocalData.smcid,
												"0");
								mCityAction.setInfoType( 3 );
								mCityAction.setHandler( mHandler );
								ConnectionService.getInstance().addAction( mCityAction );

								break;
							case 3://area


								if( ! mAreaObjs.isEmpty() ) {

									mAreaObjs.clear();

								}

								for( int index = 0; index < list.getLength() ; index ++) {

									Element data = (Element) list.item( index );
									MapObject mResponseTable = new MapObject();

									mResponseTable.setDatas( data.getChildNodes() );
									mAreaObjs.add( mResponseTable );

								}

								if( mTmpView != null ) {

									TextView textView = (TextView) mTmpView.findViewById( R.id.selcet_zone );

									if( mAreaObjs.size() > 0 ) {

										if( !mLocalData.smaid.equals( "0" ) ) {

											for( int index = 0; index < mAreaObjs.size() ; index ++) {

												if( mLocalData.smaid.equals( mAreaObjs.get(index).smaid ) ) {

													textView.setText( mAreaObjs.get( index ).area );
													break;

												}

											}

										} else {

											// With no stored area, the first area is shown and its
											// id is kept for the save.
											textView.setText( mAreaObjs.get(0).area );
											mLocalData.smaid = mAreaObjs.get(0).smaid;

										}
									}

								}

								break;

						}

					} catch (ParserConfigurationException e) {

						e.printStackTrace();

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();

					} catch (SAXException e) {

						e.printStackTrace();

					} catch (IOException e) {

						e.printStackTrace();

					}

				}

			} else if ( getClassName( msg ).equals( GetMemberEditField.class.getName() ) ) {

				// Field definitions come from the first get_module_content element. Rows are added
				// to mDataLayout in this order: name, email, phone, then each entry of datas.
				if( msg.what == ConnectionEvent.SUCCESS ) {

					// String 轉成 Xml 之後檢查data
					DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();

					try {

						DocumentBuilder mBuilder = mFactory.newDocumentBuilder();

						InputStream mStream = new ByteArrayInputStream( ( (String) msg.obj ).getBytes("utf-8") );
						InputSource mInputSource = new InputSource( mStream );

						Document mDoc = mBuilder.parse( mInputSource);

						Element mElement = mDoc.getDocumentElement();

						NodeList nodes = mElement.getElementsByTagName( "get_module_content" );

						Element mGetModuleContentElement = (Element) nodes.item( 0 );
						mMemberData.setDetailDatas( mGetModuleContentElement.getChildNodes() );

						// Layout margins are in pixels, so the 10 pixel gap shrinks visually on
						// denser screens.
						LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT );
						params.leftMargin = 10;
						params.rightMargin = 10;
						params.topMargin = 10;

						// A non-empty field_type shows the name row, and its value also replaces
						// the header name.
						if( ! mMemberData.name.field_type.equals("")) {

							View itemView = mInflater.inflate(R.layout.view_edit_type1_field, null);

							TextView mTitle = (TextView) itemView.findViewById(R.id.field_title);
							EditText mInputString = (EditText) itemView.findViewById(R.id.input_string);
							mInputString.setHint(mMemberData.name.hint_title);
							mInputString.setText( mMemberData.name.field_value );
							mName.setText( mMemberData.name.field_value );

							// The title markup is "title:" in black, plus a red "*" when
							// is_required is "1". Html.fromHtml renders the font tags.
							StringBuffer stringBuffer = new StringBuffer();
							String title;
							if ( mMemberData.name.is_required.equals("1") ) {
								stringBuffer.append("<font color='black'>").append(mMemberData.name.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer.append("<font color='red'>").append("*").append("</font>"));
								mTitle.setText(Html.fromHtml( title ));
							} else {
								stringBuffer.append("<font color='black'>").append(mMemberData.name.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer);
								mTitle.setText(Html.fromHtml(title));
							}

							mDataLayout.addView(itemView, params);
							mRegisterData.put(mMemberData.name,itemView);

						}

						// The email row is disabled, so its value stays as the server sent it.
						if( ! mMemberData.email.field_type.equals("")) {

							View itemView = mInflater.inflate(R.layout.view_edit_type_email_field, null);

							TextView mTitle = (TextView) itemView.findViewById(R.id.field_title);
							EditText mInputString = (EditText) itemView.findViewById(R.id.input_string);
							mInputString.setHint(mMemberData.email.hint_title);
							mInputString.setText( mMemberData.email.field_value );
							mEmail.setText( mMemberData.email.field_value );

							StringBuffer stringBuffer = new StringBuffer();
							String title;
							if ( mMemberData.email.is_required.equals("1") ) {
								stringBuffer.append("<font color='black'>").append(mMemberData.email.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer.append("<font color='red'>").append("*").append("</font>"));
								mTitle.setText(Html.fromHtml( title ));
							} else {
								stringBuffer.append("<font color='black'>").append(mMemberData.email.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer);
								mTitle.setText(Html.fromHtml(title));
							}

							mInputString.setEnabled(false);
							mDataLayout.addView(itemView, params);
							mRegisterData.put(mMemberData.email,itemView);

						}

						// Unlike the name and email rows, the phone row is hidden only when
						// field_type is "0".
						if( !mMemberData.phone.field_type.equals("0")) {

							View itemView = mInflater.inflate(R.layout.view_edit_type3_field, null);

							TextView mTitle = (TextView) itemView.findViewById(R.id.field_title);
							TextView mInputString = (TextView) itemView.findViewById(R.id.input_string);
							mInputString.setHint(mMemberData.phone.hint_title);
							mInputString.setText( mMemberData.phone.field_value );

							StringBuffer stringBuffer = new StringBuffer();
							String title;
							if ( mMemberData.phone.is_required.equals("1") ) {
								stringBuffer.append("<font color='black'>").append(mMemberData.phone.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer.append("<font color='red'>").append("*").append("</font>"));
								mTitle.setText(Html.fromHtml( title ));
							} else {
								stringBuffer.append("<font color='black'>").append(mMemberData.phone.show_title).append(":").append("</font>");
								title = String.valueOf(stringBuffer);
								mTitle.setText(Html.fromHtml(title));
							}

							mDataLayout.addView(itemView, params);
							mRegisterData.put(mMemberData.phone,itemView);

						}


						// Builds rows for the remaining fields and skips entries with an empty
						// field_type; field_type must be numeric here as well.
						for( int index = 0; index < mMemberData.datas.size() ; index ++) {

							if( ! mMemberData.datas.get( index ).field_type.equals("") ) {

								View itemView = null;
								switch (Integer.parseInt(mMemberData.datas.get( index ).field_type) ) {


									case 1:

										// Field ids "1" and "2" get no view here. itemView stays
										// null, so the entry is neither shown nor collected by
										// checkRegisterData.
										if( !mMemberData.datas.get(index).field_id.equals("1") && !mMemberData.datas.get(index).field_id.equals("2") ) {

											itemView = mInflater.inflate(R.layout.view_edit_type1_field, null);

										}

										break;

									case 3:

										itemView = mInflater.inflate(R.layout.view_edit_type3_field, null);

										break;

									case    4:

										itemView = mInflater.inflate(R.layout.view_edit_type4_field, null);

										RelativeLayout mSelect = (RelativeLayout) itemView.findViewById(R.id.layout_select);
										TextView mSelectSelectionView = (TextView) itemView.findViewById(R.id.selcet_item );

										SelectItemAdapter mSelectAdapter = new SelectItemAdapter( MemberInfoEditActivity.this );

										// The adapter gets this field's item list and this row, so
										// a pick updates only this row.
										mSelectAdapter.setData(mMemberData.datas.get(index).itemList, itemView);

										int datalength = mMemberData.datas.get(index).itemList.size();
										for( int nodeIndex = 0; nodeIndex < datalength ; nodeIndex ++ ){

											// Shows the title of the item whose id equals the
											// stored value as an integer, so "07" matches "7". If
											// nothing matches, the layout's default text stays.
											if( Integer.parseInt(mMemberData.datas.get(index).field_value) ==
													Integer.parseInt(mMemberData.datas.get(index).itemList.get(nodeIndex).id)
													) {

												mSelectSelectionView.setText( mMemberData.datas.get(index).itemList.get(nodeIndex).title );
												break;

											}

										}

										// The row's tag starts as the first item.
										// SelectItemAdapter replaces it on each pick, and
										// checkRegisterData sends the tag's id.
										itemView.setTag( mMemberData.datas.get(index).itemList.get( 0 ));

										// Each tap reloads the shared dialog with this field's
										// adapter.
										mSelect.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												LinearLayout mLayout = new LinearLayout( MemberInfoEditActivity.this );
												mInflater.inflate(R.layout.view_dialog_list,mLayout,true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mListView.setAdapter( mSelectAdapter );
												mSelectDialog.setContentView( mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT) );
												mSelectDialog.show();

											}
										});

										break;

									case    7:
										//地区

										itemView = mInflater.inflate(R.layout.view_edit_type7_field, null);

										// Map replies and AreaItemAdapter write into this row
										// through mTmpView.
										mTmpView = itemView;

										TextView mCountry = (TextView) itemView.findViewById(R.id.selcet_country);
										TextView mProvince = (TextView) itemView.findViewById(R.id.selcet_state);
										TextView mAddressInput = (TextView) itemView.findViewById(R.id.input_string);

										RelativeLayout mSelectCountry = (RelativeLayout) itemView.findViewById(R.id.layout_select_country);
										RelativeLayout mSelectProvince = (RelativeLayout) itemView.findViewById(R.id.layout_select_state);
										RelativeLayout mSelectCity = (RelativeLayout) itemView.findViewById(R.id.layout_select_city);
										RelativeLayout mSelectZone = (RelativeLayout) itemView.findViewById(R.id.layout_select_zone);

										List<TextView> mCountryTitles = new ArrayList<>();
										TextView countryTitle = (TextView) itemView.findViewById(R.id.field_country_title);
										TextView provinceTitle = (TextView) itemView.findViewById(R.id.field_state_title);
										TextView cityTitle = (TextView) itemView.findViewById(R.id.field_city_title);
										TextView zoneTitle = (TextView) itemView.findViewById(R.id.field_area_title);
										TextView mAddressTitle = (TextView) itemView.findViewById(R.id.field_title);

										mCountryTitles.add(countryTitle);
										mCountryTitles.add(provinceTitle);
										mCountryTitles.add(cityTitle);
										mCountryTitles.add(zoneTitle);
										mCountryTitles.add(mAddressTitle);

										// The field's default ids replace mLocalData, so the
										// replies below pick out the stored country, province,
										// city and area by id.
										mLocalData = new MapObject();
										mLocalData.smcoid = mMemberData.datas.get(index).default_smcoid;
										mLocalData.smsid = mMemberData.datas.get(index).default_smsid;
										mLocalData.smcid = mMemberData.datas.get(index).default_smcid;
										mLocalData.smaid = mMemberData.datas.get(index).default_smaid;

										TextView title;
										// When the field is required, each of the five labels gets
										// ":" and a red "*" after its layout text. Otherwise the
										// labels are left exactly as laid out.
										for (TextView view : mCountryTitles) {
											title = view; StringBuffer stringBuffer = new StringBuffer();
											if (mMemberData.datas.get(index).is_required.equals("1") ) {
												stringBuffer.append("<font color='black'>").append(title.getText()).append(":").append("</font>");
												title.setText(Html.fromHtml(stringBuffer.append("<font color='red'>").append("*").append("</font>").toString()));
											}
										}

										mAddressInput.setText( mMemberData.datas.get(index).field_value);

										// The country and province pickers respond only outside
										// Taiwan; in Taiwan both are fixed texts.
										if( ! LCRMUtility.isTaiwan() ) {

											mSelectCountry.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {

													LinearLayout mLayout = new LinearLayout(MemberInfoEditActivity.this);
													mInflater.inflate(R.layout.view_dialog_list, mLayout, true);
													ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
													mAddAdapter.setData(0, mLocalData, mCountryObjs,mTmpView);
													mListView.setAdapter(mAddAdapter);
													mSelectDialog.setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
													mSelectDialog.show();


												}
											});

											mSelectProvince.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {

													LinearLayout mLayout = new LinearLayout(MemberInfoEditActivity.this);
													mInflater.inflate(R.layout.view_dialog_list, mLayout, true);
													ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
													mAddAdapter.setData(1, mLocalData, mStateObjs,mTmpView);
													mListView.setAdapter(mAddAdapter);
													mSelectDialog.setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
													mSelectDialog.show();


												}
											});

										}

										mSelectCity.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												LinearLayout mLayout = new LinearLayout(MemberInfoEditActivity.this);
												mInflater.inflate(R.layout.view_dialog_list, mLayout, true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mAddAdapter.setData(2, mLocalData, mCityObjs,mTmpView);
												mListView.setAdapter(mAddAdapter);
												mSelectDialog.setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
												mSelectDialog.show();


											}
										});


										mSelectZone.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												LinearLayout mLayout = new LinearLayout(MemberInfoEditActivity.this);
												mInflater.inflate(R.layout.view_dialog_list, mLayout, true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mAddAdapter.setData(3, mLocalData, mAreaObjs,mTmpView);
												mListView.setAdapter(mAddAdapter);
												mSelectDialog.setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
												mSelectDialog.show();

											}
										});


										// In Taiwan the chain starts at info type 2 with the
										// default country and province ids, so only cities and
										// areas are fetched. Elsewhere it starts at countries with
										// every id set to "0".
										if( LCRMUtility.isTaiwan() ) {//taiwan


											mCountry.setText( mContext.getResources().getString( R.string.text_register_roc ) );
											mProvince.setText( mContext.getResources().getString(R.string.text_register_taiwan ));

											GetSystemMapEvent mAction =
													new GetSystemMapEvent( mContext,
															mMemberData.datas.get(index).default_smcoid,
															mMemberData.datas.get(index).default_smsid,
															"0",
															"0");
											mAction.setInfoType( 2 );
											mAction.setHandler( mHandler );
											ConnectionService.getInstance().addAction( mAction );

										} else {//others

											GetSystemMapEvent mAction =
													new GetSystemMapEvent( mContext,
															"0",
															"0",
															"0",
															"0");
											mAction.setInfoType( 0 );
											mAction.setHandler( mHandler );
											ConnectionService.getInstance().addAction( mAction );

										}
										break;

									case 6:

										itemView = mInflater.inflate(R.layout.view_edit_type6_field, null);

										RelativeLayout mSelectYear = (RelativeLayout) itemView.findViewById(R.id.layout_year);
										RelativeLayout mSelectMonth = (RelativeLayout) itemView.findViewById(R.id.layout_month);
										RelativeLayout mSelectDay = (RelativeLayout) itemView.findViewById(R.id.layout_day);

										mCalendar.setTimeInMillis(System.currentTimeMillis());

										TextView mSelectYearString = (TextView) itemView.findViewById(R.id.select_year);
										TextView mSelectMonthString = (TextView) itemView.findViewById(R.id.select_month);
										TextView mSelectDayString = (TextView) itemView.findViewById(R.id.select_day);

										mCalendar.setTimeInMillis(System.currentTimeMillis());

										TextView mFieldTitle = (TextView) itemView.findViewById(R.id.field_title);

										// The stored value is split on "/" into year, month and
										// day in that order.
										String[] data = mMemberData.datas.get( index ).field_value.split( "/" );

										// The year list puts the current year first, then the 119
										// years before it, newest at the top.
										int y = mCalendar.get(Calendar.YEAR);

										if (yearList.isEmpty()) {
											for (int yearIndex = 0; yearIndex < 120; yearIndex++) {
												yearList.add(String.valueOf(y - yearIndex));
											}
										}

										// Months run 1 to 12 and days 1 to 31 as plain numbers,
										// and the day list does not depend on the chosen month.
										if (monthList.isEmpty()) {
											for (int monthIndex = 0; monthIndex < 12; monthIndex++) {

												monthList.add(String.valueOf((monthIndex + 1)));
											}
										}

										if (dayList.isEmpty()) {

											for (int dayIndex = 0; dayIndex < 31; dayIndex++) {

												dayList.add(String.valueOf(dayIndex + 1));
											}

										}

										// A stored value with at least three "/" parts is shown as
										// is. Anything else shows the placeholders, so no date is
										// sent until one is picked.
										if( data.length > 2 ){
											mSelectYearString.setText( data[0] );
											mSelectMonthString.setText( data[1] );
											mSelectDayString.setText( data[2] );
										} else {
											mSelectYearString.setText( R.string.text_register_year );
											mSelectMonthString.setText( R.string.text_register_month );
											mSelectDayString.setText( R.string.text_register_day );
										}

										// Types 1, 2 and 3 tell ItemAdapter whether a pick sets
										// this row's year, month or day text.
										ItemAdapter mYearAdapter = new ItemAdapter( MemberInfoEditActivity.this );
										mYearAdapter.setData(1, yearList, itemView);

										mSelectYear.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												LinearLayout mLayout = new LinearLayout( MemberInfoEditActivity.this );
												mInflater.inflate(R.layout.view_dialog_list,mLayout,true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mListView.setAdapter( mYearAdapter );
												mSelectDialog.setContentView( mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT) );
												mSelectDialog.show();

											}
										});

										ItemAdapter mMonthAdapter = new ItemAdapter( MemberInfoEditActivity.this );
										mMonthAdapter.setData(2, monthList, itemView);

										mSelectMonth.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												LinearLayout mLayout = new LinearLayout( MemberInfoEditActivity.this );
												mInflater.inflate(R.layout.view_dialog_list,mLayout,true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mListView.setAdapter( mMonthAdapter );
												mSelectDialog.setContentView( mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT) );
												mSelectDialog.show();

											}
										});



										ItemAdapter mDayAdapter = new ItemAdapter( MemberInfoEditActivity.this );
										mDayAdapter.setData(3, dayList, itemView);


										mSelectDay.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												LinearLayout mLayout = new LinearLayout( MemberInfoEditActivity.this );
												mInflater.inflate(R.layout.view_dialog_list,mLayout,true);
												ListView mListView = (ListView) mLayout.findViewById(R.id.dialog_list);
												mListView.setAdapter( mDayAdapter );
												mSelectDialog.setContentView( mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT) );
												mSelectDialog.show();

											}
										});

										break;

									default:

										// Any other type gets a plain text row that shows the
										// value. checkRegisterData has no case for these types, so
										// they are not sent.
										itemView = mInflater.inflate(R.layout.view_edit_type1_field, null);

										break;


								}

								// Every built row gets its title markup, hint and current value.
								// The row is then recorded in mRegisterData and added to the form.
								if ( itemView != null ) {

									TextView mTitle = (TextView) itemView.findViewById(R.id.field_title);
									EditText mInputString = (EditText) itemView.findViewById(R.id.input_string);

									StringBuffer stringBuffer = new StringBuffer();
									String title;
									if ( mMemberData.datas.get( index ).is_required.equals("1") ) {
										stringBuffer.append("<font color='black'>").append(mMemberData.datas.get( index ).show_title).append(":").append("</font>");
										title = String.valueOf(stringBuffer.append("<font color='red'>").append("*").append("</font>"));
										mTitle.setText(Html.fromHtml( title ));
									} else {
										stringBuffer.append("<font color='black'>").append(mMemberData.datas.get( index ).show_title).append(":").append("</font>");
										title = String.valueOf(stringBuffer);
										mTitle.setText(Html.fromHtml(title));
									}

									// instanceof is false for null, so rows whose layout has no
									// input_string view keep their own texts.
									if (mInputString instanceof EditText) {

										if (mInputString != null) {

											mInputString.setHint(mMemberData.datas.get( index ).hint_title);
											mInputString.setText( mMemberData.datas.get( index ).field_value );

										}

									}

									mRegisterData.put(mMemberData.datas.get( index ),itemView);

									mDataLayout.addView(itemView, params);
								}

							}

						}

					} catch (ParserConfigurationException e) {

						e.printStackTrace();

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();

					} catch (SAXException e) {

						e.printStackTrace();

					} catch (IOException e) {

						e.printStackTrace();

					}

				}

			} else if( getClassName(msg).equals(UpdateMemberInfoEvent.class.getName())) {

				// A reply with both statusCode and message shows the first message and closes the
				// screen, whatever the status value. A reply missing either one leaves the form
				// open.
				if ( msg.what == ConnectionEvent.SUCCESS ) {

					// String 轉成 Xml 之後檢查data
					DocumentBuilderFactory mFactory = DocumentBuilderFactory.newInstance();

					try {

						DocumentBuilder mBuilder = mFactory.newDocumentBuilder();

						InputStream mStream = new ByteArrayInputStream( ( (String) msg.obj ).getBytes("utf-8") );
						InputSource mInputSource = new InputSource( mStream );

						Document mDoc = mBuilder.parse( mInputSource);

						Element mElement = mDoc.getDocumentElement();

						NodeList nodes = mElement.getElementsByTagName( "statusCode" );
						if( nodes.getLength() > 0 ) {

							NodeList node = mElement.getElementsByTagName( "message" );

							if( node.getLength() > 0 ) {

								if( node.getLength() > 0 ) {
									Element element = (Element) node.item( 0 );
									Toast.makeText( MemberInfoEditActivity.this,element.getFirstChild().getNodeValue(),Toast.LENGTH_SHORT).show();
									MemberInfoEditActivity.this.finish();
								}

							}

						}

					} catch (ParserConfigurationException e) {

						e.printStackTrace();

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();

					} catch (SAXException e) {

						e.printStackTrace();

					} catch (IOException e) {

						e.printStackTrace();

					}

				}


			}

		}

	};

	/**
	 * Lists the options of one select field in the shared dialog. A tap writes the option's title
	 * into the row's selcet_item text, stores the option as the row's tag for checkRegisterData,
	 * and closes the dialog. getItem and getItemId return fixed values because taps are handled on
	 * each item view.
	 */
	class SelectItemAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		List<RegitserItemObject> mDatas;
		View mView;

		/**
		 * Must be called before the list is shown, since getCount reads mDatas.
		 */
		public void setData( List<RegitserItemObject> datas ,View view ) {

			this.mDatas = datas;
			this.mView = view;
		}

		public SelectItemAdapter(Context context) {

			this.mContext = context;
			this.mInflater = LayoutInflater.from( mContext );

		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// A new item view is inflated when there is none to reuse or the recycled one is a
			// bare TextView. Otherwise the holder stored in its tag is reused.
			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				vh = new ViewHolder();

				vh.content = (TextView) convertView.findViewById(R.id.item_name);

				convertView.setTag(vh);
			}
			else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.content.setText(mDatas.get(pos).title);

			// The listener is set again on every bind, so a recycled view captures its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView spinnerTextme = (TextView) mView.findViewById(R.id.selcet_item);

					spinnerTextme.setText(mDatas.get(pos).title);
					mView.setTag( mDatas.get(pos) );
					mSelectDialog.dismiss();

				}
			});

			return convertView;
		}
	}

	/**
	 * Shows one location level, chosen by mSelectType 0 to 3 (country, province, city, area). A
	 * tap stores the entry's id, resets the lower levels' ids to "0", writes the name into the
	 * location row and requests the next level for mHandler to fill. An area tap ends the chain.
	 */
	class AreaItemAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		int mSelectType;
		List<MapObject> mDatas;
		View mView;
		MapObject mLocal;

		/**
		 * local is the mLocalData object at the moment the dialog opens. Writes through mLocal and
		 * mLocalData below therefore change the same object unless a location row is rebuilt in
		 * between.
		 */
		public void setData( int selectType,MapObject local,List<MapObject> datas,View view ) {

			this.mDatas = datas;
			this.mView = view;
			this.mSelectType = selectType;
			this.mLocal = local;

		}

		public AreaItemAdapter(Context context) {

			this.mContext = context;
			this.mInflater = LayoutInflater.from( mContext );

		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				vh = new ViewHolder();

				vh.content = (TextView) convertView.findViewById(R.id.item_name);

				convertView.setTag(vh);
			}
			else {
				vh = (ViewHolder) convertView.getTag();
			}

			// An mSelectType outside 0 to 3 leaves the recycled text unchanged.
			switch (mSelectType) {

				case 0:
					vh.content.setText(mDatas.get(pos).country);
					break;
				case 1:
					vh.content.setText(mDatas.get(pos).state);
					break;
				case 2:
					vh.content.setText(mDatas.get(pos).city);
					break;
				case 3:
					vh.content.setText(mDatas.get(pos).area);
					break;

			}


			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (mSelectType) {

						case 0:
							TextView spinnerTextme = (TextView) mView.findViewById(R.id.selcet_country);
							spinnerTextme.setText(mDatas.get(pos).country);
							spinnerTextme.setTag( mDatas.get(pos) );
							// Changing the country clears the province, city and area ids, so the
							// province reply falls back to its first entry.
							mLocal.smcoid = mDatas.get(pos).smcoid;
							mLocalData.smsid = "0";
							mLocalData.smcid = "0";
							mLocalData.smaid = "0";
							GetSystemMapEvent mAction =
									new GetSystemMapEvent( mContext,
											mLocal.smcoid ,
											null,
											null,
											null);
							mAction.setInfoType( 1 );
							mAction.setHandler( mHandler );
							ConnectionService.getInstance().addAction( mAction );
							break;

						case 1:
							TextView stateTextme = (TextView) mView.findViewById(R.id.selcet_state);
							stateTextme.setText(mDatas.get(pos).state);
							stateTextme.setTag( mDatas.get(pos) );
							// A new province clears city and area, so the city reply then defaults
							// to its first city.
							mLocal.smsid = mDatas.get(pos).smsid;
							mLocalData.smcid = "0";
							mLocalData.smaid = "0";
							GetSystemMapEvent mAction2 =
									new GetSystemMapEvent( mContext,
											mLocal.smcoid,
											mLocal.smsid,
											null,
											null);
							mAction2.setInfoType( 2 );
							mAction2.setHandler( mHandler );
							ConnectionService.getInstance().addAction( mAction2 );
							break;
						case 2:
							TextView cityTextme = (TextView) mView.findViewById(R.id.selcet_city);
							cityTextme.setText(mDatas.get(pos).city);
							cityTextme.setTag( mDatas.get(pos) );
							mLocal.smcid = mDatas.get(pos).smcid;
							// A new city clears the area, so the request below passes "0" as the
							// area id.
							mLocalData.smaid = "0";
							mLocalData.smcid = mDatas.get(pos).smcid;
							GetSystemMapEvent mAction3 =
									new GetSystemMapEvent( mContext,
											mLocal.smcoid,
											mLocal.smsid,
											mLocal.smcid,
											mLocal.smaid);
							mAction3.setInfoType( 3 );
							mAction3.setHandler( mHandler );
							ConnectionService.getInstance().addAction( mAction3 );
							break;
						case 3:
							TextView areaTextme = (TextView) mView.findViewById(R.id.selcet_zone);
							areaTextme.setText(mDatas.get(pos).area);
							areaTextme.setTag( mDatas.get(pos) );
							// An area pick needs no further request.
							mLocal.smaid = mDatas.get(pos).smaid;
							mLocalData.smaid = mDatas.get(pos).smaid;
							break;

					}

					// The dialog closes after every tap, whatever the level.
					mSelectDialog.dismiss();

				}
			});

			return convertView;
		}
	}


	/**
	 * Shows year, month or day strings; mSelectType 1, 2 or 3 decides which text of the date row a
	 * tap overwrites. That text is what checkRegisterData compares against the placeholders.
	 */
	class ItemAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater mInflater;
		List<String> mDatas;
		int mSelectType;
		View mView;

		public void setData( int selectType, List<String> datas , View view ) {

			this.mDatas = datas;
			this.mView = view;
			this.mSelectType = selectType;

		}

		public ItemAdapter(Context context) {

			this.mContext = context;
			this.mInflater = LayoutInflater.from( mContext );

		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				vh = new ViewHolder();

				vh.content = (TextView) convertView.findViewById(R.id.item_name);

				convertView.setTag(vh);
			}
			else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.content.setText(mDatas.get(pos));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (mSelectType) {

						case 1:
							TextView yearTextme = (TextView) mView.findViewById(R.id.select_year);
							yearTextme.setText(mDatas.get(pos));
							break;
						case 2:
							TextView monthTextme = (TextView) mView.findViewById(R.id.select_month);
							monthTextme.setText(mDatas.get(pos));
							break;
						case 3:
							TextView dayTextme = (TextView) mView.findViewById(R.id.select_day);
							dayTextme.setText(mDatas.get(pos));
							break;

					}

					mSelectDialog.dismiss();

				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the item's text view so that recycled item views skip findViewById.
	 */
	class ViewHolder {

		TextView content;

	}

	/**
	 * Request code that matches the system's reply in onRequestPermissionsResult.
	 */
	public final static int MULTIPLE_PERMISSIONS = 10;
	/**
	 * Storage read for gallery paths and camera capture.
	 */
	String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
	};


	/**
	 * Collects the permissions not yet granted and asks for all of them in one system dialog. It
	 * returns true only when nothing needed asking, and the user's answer arrives later in
	 * onRequestPermissionsResult.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();

		for (String p : permissions) {
			result = ContextCompat.checkSelfPermission(mContext, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}


	/**
	 * Only replies under MULTIPLE_PERMISSIONS are examined, and only when the grant array is
	 * non-empty; the platform passes an empty array when the request is interrupted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
			case MULTIPLE_PERMISSIONS: {

				if (grantResults.length > 0){

					String permissionsDenied = "";
					for (String per : permissions) {
						if(grantResults[0] == PackageManager.PERMISSION_DENIED){
							permissionsDenied += "\n" + per;

						}
					}

				}
				return;
			}
		}
	}


}
