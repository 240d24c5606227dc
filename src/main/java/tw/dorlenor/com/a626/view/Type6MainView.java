/*
 * Builds a home screen from server data: a vertical list of modules with a swipeable picture
 * banner as its header. On creation it queues two requests on the shared ConnectionService, one
 * for the module list and one for the banner pictures. Their replies come back through the single
 * mHandler, as do the replies to requests sent later by row taps; mHandler tells them apart by
 * event class name and parses each XML body with DOM. A tapped row either starts a screen at once
 * from its own fields or sends a follow-up request whose reply opens a web page, a call prompt, a
 * map, a share chooser or a cart screen. Fields such as webIndex and the cart_* strings carry the
 * tapped row's data from the tap to that later reply, so each reply reads whatever the most recent
 * tap stored.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bellero.couponmodule.CouponActivity;
import com.bellero.lcrmlibrary.MemberActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tw.dorlenor.com.a626.AlbumActivity;
import tw.dorlenor.com.a626.Article3TypeListActivity;
import tw.dorlenor.com.a626.ArticleActivity;
import tw.dorlenor.com.a626.ArticleListActivity;
import tw.dorlenor.com.a626.BookingMainActivity;
import tw.dorlenor.com.a626.FormActivity;
import tw.dorlenor.com.a626.HospitalActivity;
import tw.dorlenor.com.a626.HouseActivity;
import tw.dorlenor.com.a626.MapListActivity;
import tw.dorlenor.com.a626.MapViewActivity;
import tw.dorlenor.com.a626.MessageListActivity;
import tw.dorlenor.com.a626.NewShoppingCartActivity;
import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.RecoLinkActivity;
import tw.dorlenor.com.a626.ShoppingBranchCertActivity;
import tw.dorlenor.com.a626.ShoppingCardCartActivity;
import tw.dorlenor.com.a626.ShoppingCartActivity;
import tw.dorlenor.com.a626.WebViewActivity;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ClientModuleEvent;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetBackgroundEvent;
import tw.dorlenor.com.a626.connection.event.GetFaceBookEvent;
import tw.dorlenor.com.a626.connection.event.GetMapEvent;
import tw.dorlenor.com.a626.connection.event.GetShareEvent;
import tw.dorlenor.com.a626.connection.event.GetSwitchEvent;
import tw.dorlenor.com.a626.connection.event.GetTelEvent;
import tw.dorlenor.com.a626.connection.event.GetUrlEvent;
import tw.dorlenor.com.a626.connection.event.GetYoutubeEvent;
import tw.dorlenor.com.a626.object.BackgroundObject;
import tw.dorlenor.com.a626.object.MapObject;
import tw.dorlenor.com.a626.object.ModuleObject;
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.tool.BelleRoLog;

/**
 * The hosting Context must be an Activity, because window metrics, startActivity with transitions
 * and the share chooser all cast _context to Activity.
 */
public class Type6MainView extends RelativeLayout{
	/**
	 * Kept for building intents, views and requests; init assigns it again with the same value.
	 */
	Context _context;
	/**
	 * Both go into the two startup requests; aid is also passed to GetSwitchEvent, while the other
	 * tap requests take Utility.getAID() instead.
	 */
	String aid, pid;
	/**
	 * Backs ModuleAdapter: each <list> element of the module reply becomes one entry, appended in
	 * document order, and a row's position indexes straight into this list.
	 */
	List<ModuleObject> moduleList  = new ArrayList<ModuleObject>();
	ModuleAdapter mAdapter;
	/**
	 * Its lock is switched on and off by touches on the banner so that horizontal swipes reach the
	 * pager.
	 */
	LockListView mModuleList;

	private SmoothViewPager mPager;
	private RelativeLayout group;
	/**
	 * Holds one dot per banner picture and sits at the bottom centre of the header; it stays empty
	 * until the background reply is parsed.
	 */
	private LinearLayout viewPoints;
	private ImageView imageView;
	/**
	 * Dots indexed like mListViews; null until the background reply builds them, and
	 * onPageSelected reads it.
	 */
	private ImageView[] imageViews;
	private PicImageView mPic;
	/**
	 * The banner pages in server order; MyPagerAdapter maps each of its virtual positions onto
	 * this list by modulo.
	 */
	private List<PicImageView> mListViews = new ArrayList<PicImageView>();
	private MyPagerAdapter mPagerAdapter;
	
	boolean isPageTouch = false;
	
	/**
	 * Filled when a row with moid 14 is tapped and read when the GetSwitchEvent reply with arg1 1
	 * arrives.
	 */
	String cart_apid = "", cart_moid = "", cart_title = "";
	/**
	 * Filled by a tap on a moid 20 row and read by the switch reply with arg1 2.
	 */
	String card_cart_apid = "", card_cart_moid = "", card_cart_title = "";
	String branch_cart_apid = "", branch_cart_moid = "", branch_cart_title = "";
	/**
	 * Filled by a tap on a moid 22 row and read by the switch reply with arg1 3.
	 */
	String paypal_cart_apid = "", paypal_cart_moid = "", paypal_cart_title = "";
	/**
	 * cart_show_branch picks the screen for arg1 3: "1" opens NewShoppingCartActivity and "0"
	 * opens ShoppingBranchCertActivity, which also gets cart_branch_id as cps_id; both get
	 * cart_show_cid as cid.
	 */
	String cart_show_branch = "0", cart_branch_id = "", cart_show_cid = "";
	
	TextView text;
	/**
	 * Set from <name> and <switch> in a switch reply; when an element is missing the field keeps
	 * its earlier value, so mSwitch starts as "" and means off until a reply says "1".
	 */
	String mName = "", mSwitch = "";
	/**
	 * Position of the last row that sent a URL, Facebook or YouTube request; the reply uses it to
	 * title the web screen, so tapping another such row before the first reply arrives changes
	 * that title.
	 */
	int webIndex = 0;
	
	/**
	 * Both constructors set aid and pid before init runs, because init sends the startup requests
	 * with them.
	 */
	public Type6MainView(Context context, AttributeSet attrs, String aid, String pid) {
		super(context, attrs);
		
		_context = context;
		this.aid = aid;
		this.pid = pid;
		
		init(context);
	}

	public Type6MainView(Context context,String aid, String pid) {
		super(context);
		
		_context = context;
		this.aid = aid;
		this.pid = pid;
		
		init(context);
	}
	
	/**
	 * Inflates view_type6_main into this layout, wires the list, its banner header and the pager
	 * listeners, and queues the module and background requests whose replies arrive in mHandler.
	 */
	private void init(Context context){
		_context = context;
		
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_type6_main, this, true);
		
		mModuleList = (LockListView)findViewById(R.id.module_list);
		mAdapter = new ModuleAdapter(_context);
		
		// Created empty here; the dots are added only after the background reply lists the
		// pictures.
		viewPoints = new LinearLayout(_context);
		
		// The module request is tied to aid alone, while the background request also carries pid.
		ClientModuleEvent cmEvent = new ClientModuleEvent(_context, this.aid);
        cmEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(cmEvent);

		GetBackgroundEvent bgEvent = new GetBackgroundEvent(_context, this.aid, this.pid);
        bgEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(bgEvent);
		
		//slide pic list header
		ViewGroup header = (ViewGroup) mInflater.inflate(
				R.layout.view_type6_index_list_header, mModuleList, false);
		mPager = (SmoothViewPager) header.findViewById(R.id.list_header);
		
		// The banner takes the full screen width at a 4:3 shape: a 1080-pixel-wide display gives
		// (1080 / 4) * 3 = 810 pixels high, and because the division truncates first, a 1081-pixel
		// width also gives 810.
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) _context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, 
	    		(dm.widthPixels / 4)*3);
	    mPager.setLayoutParams(lp);
	    
	    // Places the dot row centred at the bottom of the header, over the lower edge of the
	    // pictures.
	    lp = new RelativeLayout.LayoutParams(
	    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    header.addView(viewPoints, lp);
	    
		// The header is added before setAdapter, an order that older ListView versions require.
		mModuleList.addHeaderView(header);
		mModuleList.setAdapter(mAdapter);
		
		// Pager positions are virtual and run far beyond the picture count, so the selected
		// position is reduced modulo the number of pictures to find its dot: with 3 pictures, page
		// 7 lights dot 1 and resets dots 0 and 2. This needs imageViews and a non-empty
		// mListViews, which exist only after the background reply.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[(arg0 % mListViews.size())]
							.setBackgroundResource(R.drawable.type5_dot_now);
					if ((arg0 % mListViews.size()) != i) {
						imageViews[i].setBackgroundResource(R.drawable.type5_dot);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
			}
		});
		
		// While a finger is down or moving on the banner the list is locked, and it is unlocked on
		// up or cancel. Returning false leaves the event to the pager so it can still swipe.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				BelleRoLog.e("view class :"+v.getClass().toString());
				
				switch(event.getAction()){
					case  MotionEvent.ACTION_DOWN :
					case MotionEvent.ACTION_MOVE:
						mModuleList.setLock(true);
						break;
						
					case MotionEvent.ACTION_CANCEL :
					case MotionEvent.ACTION_UP :
						mModuleList.setLock(false);
						break;
				}
				
				return false;
			}
		});
	}

	/**
	 * Receives the replies of every request this view sends and dispatches on the event class
	 * name. Each branch acts on ConnectionEvent.SUCCESS alone and ignores any other msg.what;
	 * parse and encoding exceptions are printed and the reply then has no further effect.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {

			// msg.obj holds the reply XML as a String, turned into UTF-8 bytes for the DOM parser.
			// getElementsByTagName matches <list> at any depth below the root, and each match is
			// parsed from its child nodes into a ModuleObject.
			if (getClassName(msg).equals(
					ClientModuleEvent.class.getName())) {

				switch (msg.what) {
				case ConnectionEvent.SUCCESS:
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder domBuilder;

					try {
						domBuilder = factory.newDocumentBuilder();
						InputSource inputSource = new InputSource(
								new ByteArrayInputStream(((String) msg.obj)
										.getBytes("utf-8")));
						Document doc = domBuilder.parse(inputSource);
						Element root = doc.getDocumentElement();

						/* Get list Nodes. */
						NodeList menulist = root.getElementsByTagName("list");
						for (int i = 0; i < menulist.getLength(); i++) {
							Element menuentry = (Element) menulist.item(i);

							ModuleObject mObject = new ModuleObject();
							mObject.setModuleData(menuentry.getChildNodes());
							
							moduleList.add(mObject);
						}

						// Makes ModuleAdapter read the new size of moduleList and draw the added
						// rows.
						mAdapter.notifyDataSetChanged();

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
					break;
				}
			}else if(getClassName(msg).equals(GetUrlEvent.class.getName())){
				String mURL;

				switch (msg.what) {
				case ConnectionEvent.SUCCESS:
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder domBuilder;
					try {
						domBuilder = factory.newDocumentBuilder();
						InputSource inputSource = new InputSource(
								new ByteArrayInputStream(((String) msg.obj)
										.getBytes("utf-8")));
						Document doc = domBuilder.parse(inputSource);
						Element root = doc.getDocumentElement();

						/* Get list Nodes. */
						NodeList menulist = root.getElementsByTagName("link");
						int i = 0;
						Element menuentry = (Element) menulist.item(i);

						mURL = menuentry.getTextContent();
						
						if (mURL != null
								&& !mURL.equals("")) {
							Intent webIntent = new Intent(_context, WebViewActivity.class);
			                webIntent.putExtra("url", mURL);
			                webIntent.putExtra("title", moduleList.get(webIndex).title);
			                ((Activity) _context).startActivity(webIntent);
							((Activity) _context).overridePendingTransition(
							        R.anim.push_up_in, R.anim.push_up_out);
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
					break;
				}
			}else if(getClassName(msg).equals(GetFaceBookEvent.class.getName())){
                String mURL;

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                        domBuilder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8")));
                        Document doc = domBuilder.parse(inputSource);
                        Element root = doc.getDocumentElement();

                        /* Get list Nodes. */
                        NodeList menulist = root.getElementsByTagName("fb_link");
                        int i = 0;
                        Element menuentry = (Element) menulist.item(i);

                        mURL = menuentry.getTextContent();
                        
                        if (mURL != null
                                && !mURL.equals("")) {
                        	Intent webIntent = new Intent(_context, WebViewActivity.class);
			                webIntent.putExtra("url", mURL);
			                webIntent.putExtra("title", moduleList.get(webIndex).title);
			                ((Activity) _context).startActivity(webIntent);
							((Activity) _context).overridePendingTransition(
							        R.anim.push_up_in, R.anim.push_up_out);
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
                    break;
                }
			}else if(getClassName(msg).equals(GetYoutubeEvent.class.getName())){
                String mURL;

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                        domBuilder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8")));
                        Document doc = domBuilder.parse(inputSource);
                        Element root = doc.getDocumentElement();

                        /* Get list Nodes. */
                        NodeList menulist = root.getElementsByTagName("youtube_link");
                        int i = 0;
                        Element menuentry = (Element) menulist.item(i);

                        mURL = menuentry.getTextContent();
                        
                        if (mURL != null
                                && !mURL.equals("")) {
                        	Intent webIntent = new Intent(_context, WebViewActivity.class);
			                webIntent.putExtra("url", mURL);
			                webIntent.putExtra("title", moduleList.get(webIndex).title);
			                ((Activity) _context).startActivity(webIntent);
							((Activity) _context).overridePendingTransition(
							        R.anim.push_up_in, R.anim.push_up_out);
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
                    break;
                }
			}else if(getClassName(msg).equals(GetTelEvent.class.getName())){
                String mTel, tp_val;

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                        domBuilder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8")));
                        Document doc = domBuilder.parse(inputSource);
                        Element root = doc.getDocumentElement();

                        /* Get list Nodes. */
                        NodeList menulist = root.getElementsByTagName("tel");
                        int i = 0;
                        Element menuentry = (Element) menulist.item(i);

                        mTel = menuentry.getTextContent();
                        
                        // Copied into a final local so the anonymous click listener can capture
                        // the number.
                        final String tel = mTel;
                        tp_val = String.format(getResources().getString(R.string.dialog_tel_call), tel);
                        
                        new AlertDialog.Builder(_context)
                        .setMessage(tp_val)
                        .setNegativeButton(getResources().getString(R.string.dialog_cancel),null)
                        .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                Intent dialIntent=new Intent();
                                dialIntent.setAction("android.intent.action.CALL");
                                dialIntent.setData(Uri.parse("tel:"+tel));
                                _context.startActivity(dialIntent);
                                ((Activity) _context).overridePendingTransition(
                                      R.anim.push_left_in, R.anim.push_left_out);
                            }
                        })
                        .show();

                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
			}else if(getClassName(msg).equals(GetBackgroundEvent.class.getName())){

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                        domBuilder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8")));
                        Document doc = domBuilder.parse(inputSource);
                        Element root = doc.getDocumentElement();

                        /* Get list Nodes. */
                        NodeList menulist = root.getElementsByTagName("list");
                        for(int i=0;i < menulist.getLength();i++){
                            Element menuentry = (Element) menulist.item(i);

                            final BackgroundObject mBGObject = new BackgroundObject();
                            mBGObject.setBackgroundData(menuentry.getChildNodes());
                            
                            // Each page shows the picture named by the object's file, stretched
                            // with FIT_XY to fill the 4:3 pager. mPic is reassigned on every pass,
                            // and the click listener captures the final mBGObject, so each page
                            // keeps its own link.
                            mPic = new PicImageView(_context);
                            mPic.setPic(mBGObject.file);
                            ImageView pic_image = (ImageView)mPic.findViewById(R.id.pic_imageView);
                            pic_image.setScaleType(ImageView.ScaleType.FIT_XY);
                            
                            mPic.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View arg0) {
					                // A non-empty link is opened with ACTION_VIEW, so whichever
					                // installed app handles that URI shows it; pages without a
					                // link ignore taps.
					                if(mBGObject.link != null && !mBGObject.link.equals("")){
										Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBGObject.link));
						                _context.startActivity(webIntent);
						                ((Activity) _context).overridePendingTransition(
						                        R.anim.push_left_in, R.anim.push_left_out);
					                }
								}
                            });
                            
                            mListViews.add(mPic);
                            
                        }
                        mPagerAdapter = new MyPagerAdapter();
    					mPager.setAdapter(mPagerAdapter);
    					
					    // 將點點加入到ViewGroup中
    					imageViews = new ImageView[mListViews.size()];
    					for (int j = 0; j < mListViews.size(); j++) {
    						imageView = new ImageView(_context);
    						// These RelativeLayout params are replaced by the LinearLayout params
    						// given to addView below, so each dot is sized by WRAP_CONTENT and its
    						// background drawable, with 10 pixels of margin on each side.
    						imageView.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
    						imageViews[j] = imageView;

    						if (j == 0) {
    							imageViews[j]
    									.setBackgroundResource(R.drawable.type5_dot_now);
    						} else {
    							imageViews[j]
    									.setBackgroundResource(R.drawable.type5_dot);
    						}
    						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    								LinearLayout.LayoutParams.WRAP_CONTENT,
    								LinearLayout.LayoutParams.WRAP_CONTENT);
    						layoutParams.setMargins(10, 0, 10, 0);
    						
    						viewPoints.addView(imageViews[j], layoutParams);
    					}
    					
    					mPagerAdapter = new MyPagerAdapter();
    					mPager.setAdapter(mPagerAdapter);

    					// Auto-scrolling is set only when an <auto_play> element exists. Its text
    					// must be "1" and <auto_sec> must not be "0"; both are read as the first
    					// child's node value.
    					if(root.getElementsByTagName("auto_play").item(0) != null){
    						Element menuentry = (Element)root.getElementsByTagName("auto_play").item(0);
    						String auto_play = menuentry.getFirstChild().getNodeValue();
    						
    						menuentry = (Element)root.getElementsByTagName("auto_sec").item(0);
    						String auto_sec = menuentry.getFirstChild().getNodeValue();
    						
    						if(auto_play.equals("1") && !auto_sec.equals("0")){
    							// Seconds become milliseconds for the timer: an auto_sec of "3"
    							// gives 3000 ms between page steps.
    							int msec = 1000*Integer.parseInt(auto_sec);
    							new CountDownTimer(msec, 1000) {
    								
    								@Override
    								public void onTick(long millisUntilFinished) {
    									
    								}
    								
    								// The timer does nothing on ticks. Each time it finishes it
    								// moves the pager one page forward and restarts while this
    								// view is attached to a window, so the steps repeat every msec
    								// and stop once the view is detached. With more than one
    								// picture the virtual count lets the next page always exist
    								// and wrap round the pictures.
    								@Override
    								public void onFinish() {
    									mPager.setCurrentItem(
    											mPager.getCurrentItem() + 1);
    									if (isAttachedToWindow()) start();
    								}
    							}.start();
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
                    break;
                }
				
			}else if(getClassName(msg).equals(GetMapEvent.class.getName())){

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                    	domBuilder = factory.newDocumentBuilder();
						InputSource inputSource = new InputSource(
								new ByteArrayInputStream(((String) msg.obj)
										.getBytes("utf-8")));
						Document doc = domBuilder.parse(inputSource);
						Element root = doc.getDocumentElement();

						Element element_entry;						
						NodeList menulist = root.getElementsByTagName("list");
						// content node
						element_entry = (Element) menulist.item(0);
						final MapObject mObject = new MapObject();
						mObject.setMapContentData(element_entry.getChildNodes());
						
						if(Utility.isTaiwan()) {
							Intent mIntent = null;
						
			            	mIntent = new Intent(_context, MapViewActivity.class);
			            	mIntent.putExtra("lat", mObject.lat);
			            	mIntent.putExtra("lng", mObject.lng);
			            	mIntent.putExtra("title", mObject.title);
			            	mIntent.putExtra("img", mObject.icon);
			            	mIntent.putExtra("tel", mObject.tel);
			            	mIntent.putExtra("content", mObject.memo);
			            	_context.startActivity(mIntent);
			            
	            			((Activity) _context).overridePendingTransition(
			                        R.anim.push_left_in, R.anim.push_left_out);
						}
                    } catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
                    break;
                }
			}else if(getClassName(msg).equals(GetShareEvent.class.getName())){

                switch (msg.what) {
                case ConnectionEvent.SUCCESS:
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder domBuilder;
                    try {
                        domBuilder = factory.newDocumentBuilder();
                        InputSource inputSource = new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8")));
                        Document doc = domBuilder.parse(inputSource);
                        Element root = doc.getDocumentElement();

                        Element element_entry;
						//cid node
                        NodeList menulist = root.getElementsByTagName("cid");
						int i = 0;
						element_entry = (Element)menulist.item(i);
						
						String cid = element_entry.getFirstChild().getNodeValue();
						
						//share node
						menulist = root.getElementsByTagName("share");
						i = 0;
						element_entry = (Element)menulist.item(i);
						
						String share = element_entry.getFirstChild().getNodeValue();
		                Intent intent= new Intent(android.content.Intent.ACTION_SEND);   
		                intent.setType("text/plain");   
		                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
		                intent.putExtra(Intent.EXTRA_TEXT, share);  
		                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                ((Activity) _context).startActivity(Intent.createChooser(intent,((Activity)_context).getTitle()));

                    } catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
                    break;
                }
			}else if(getClassName(msg).equals(GetSwitchEvent.class.getName())){
			
        		switch(msg.what){
        		case ConnectionEvent.SUCCESS:
            		DocumentBuilderFactory factory = DocumentBuilderFactory
            				.newInstance();
            		DocumentBuilder domBuilder;
            		try {
            			domBuilder = factory.newDocumentBuilder();
            			InputSource inputSource = new InputSource(
            					new ByteArrayInputStream(((String) msg.obj)
            							.getBytes("utf-8")));
            			Document doc = domBuilder.parse(inputSource);
            			Element root = doc.getDocumentElement();

            			/* Get list Nodes. */
            			if(root.getElementsByTagName("name").item(0) != null){
            				mName = ((Element)root.getElementsByTagName("name").item(0)).getTextContent();
            			}
                        
            			if(root.getElementsByTagName("switch").item(0) != null){
            				mSwitch = ((Element)root.getElementsByTagName("switch").item(0)).getTextContent();
            			}
            			
            			if(mSwitch.equals("1")){
            				Utility.setLoginSwitch(true);
            			}else{
            				Utility.setLoginSwitch(false);
            			}
            			
            			Intent mIntent = null;
        				// Any other arg1 returns without opening a screen, though the login switch
        				// has already been updated.
        				switch(msg.arg1){
        				case 1:
        					mIntent = new Intent(_context, ShoppingCartActivity.class);
        					mIntent.putExtra("aid", Utility.getAID());
        					mIntent.putExtra("moid", cart_moid);
        					mIntent.putExtra("apid", cart_apid);
        					mIntent.putExtra("title", cart_title);
        					
        					Utility.setIsCashFlow(false);
        					break;
        				case 2:
        					mIntent = new Intent(_context, ShoppingCardCartActivity.class);
        					mIntent.putExtra("aid", Utility.getAID());
        					mIntent.putExtra("moid", card_cart_moid);
        					mIntent.putExtra("apid", card_cart_apid);
        					mIntent.putExtra("title", card_cart_title);
        					
        					// The card cart is the one case that marks the flow as cash flow; the
        					// other two carts clear that flag.
        					Utility.setIsCashFlow(true);
        					break;
        				case 3:
        					// The branch flag came from the tapped row's shopcar3_show_store. A
        					// value other than "1" or "0" leaves mIntent null for the
        					// startActivity call below.
        					if(cart_show_branch.equals("1") ){
								mIntent = new Intent(_context, NewShoppingCartActivity.class);
								mIntent.putExtra("aid", Utility.getAID());
								mIntent.putExtra("moid", paypal_cart_moid);
								mIntent.putExtra("apid", paypal_cart_apid);
								mIntent.putExtra("title", paypal_cart_title);
								mIntent.putExtra("cid", cart_show_cid);
        					}else if(cart_show_branch.equals("0") ){
								mIntent = new Intent(_context, ShoppingBranchCertActivity.class);
								mIntent.putExtra("aid", Utility.getAID());
								mIntent.putExtra("moid", paypal_cart_moid);
								mIntent.putExtra("apid", paypal_cart_apid);
								mIntent.putExtra("title", paypal_cart_title);
								mIntent.putExtra("cps_id", cart_branch_id);
								mIntent.putExtra("cid", cart_show_cid);
        					}
        					Utility.setIsCashFlow(false);
        					break;
        				default:
        					return;
        				}
        				
        				_context.startActivity(mIntent);
		    			((Activity) _context).overridePendingTransition(
		    					R.anim.push_left_in, R.anim.push_left_out);
            		} catch (SAXException e) {
            			e.printStackTrace();
            		} catch (IOException e) {
            			e.printStackTrace();
            		} catch (ParserConfigurationException e) {
            			e.printStackTrace();
            		}
            		break;
        		}
			}
		}
	};
	
	/**
	 * An endless picture carousel. With more than one picture the count is Integer.MAX_VALUE and
	 * position p shows picture p % size, so with 3 pictures positions 0 to 5 show 0, 1, 2, 0, 1,
	 * 2. With one picture or none, the count is the real size and nothing wraps.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			if (arg1 >= mListViews.size()) {
				int position = arg1 % mListViews.size();
			}
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			if (mListViews.size() > 1) {
				return Integer.MAX_VALUE;
			} else {
				return mListViews.size();
			}
		}

		/**
		 * One view object serves every position with the same remainder. addView throws if that
		 * view already has a parent, and the empty catch lets the view that is already attached be
		 * returned.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(mListViews.get(arg1
						% mListViews.size()), 0);
			} catch (Exception e) {

			}
			return mListViews.get(arg1 % mListViews.size());
		}

		/**
		 * instantiateItem returns the page view itself as the key, so checking identity is enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the adapter saves nothing across state restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}
	
	/**
	 * Supplies one row per moduleList entry, with its icon and title, and binds each row's click
	 * to the action chosen by that row's moid.
	 */
	class ModuleAdapter extends BaseAdapter{
		Context mContext;
		LayoutInflater mInflater;

		public ModuleAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return moduleList.size();
		}

		@Override
		public Object getItem(int pos) {
			// getView reads row data straight from moduleList by position, so it uses neither item
			// lookup.
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view that is a TextView carries no ViewHolder tag, so it is handled like
			// a missing view and a fresh row is inflated.
			if(convertView == null || (convertView instanceof TextView)){
				//no view cache -> create new view
				
				convertView = mInflater.inflate(R.layout.view_type6_index_list_item, null);
				holder = new ViewHolder();
				
				holder.img = (PicImageView)convertView.findViewById(R.id.item_module_icon);
				holder.content = (TextView)convertView.findViewById(R.id.item_module_name); 
				convertView.setTag(holder);		
				
			}else{
				holder  = (ViewHolder)convertView.getTag();
			}
			holder.content.setText(moduleList.get(pos).title);
			// The icon is loaded only when the row has a non-empty icon name.
			if(moduleList.get(pos).icon != null && !moduleList.get(pos).icon.equals("")){
				holder.img.setPic(moduleList.get(pos).icon);
			}

			// A new listener is attached on each bind so that it captures this row's position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = null;
					GetUrlEvent mEvent;
					GetFaceBookEvent mFbEvent;
					GetYoutubeEvent mYoutubeEvent;
					GetTelEvent mTelEvent;
					GetMapEvent mMapEvent;
					GetShareEvent mShareEvent;

					// moid is parsed as an integer, and a non-numeric value throws
					// NumberFormatException. Values with no case, such as 3 or 6, do nothing.
					// Cases 5, 9, 10, 13, 17 and 18 send a request whose reply mHandler handles;
					// cases 14, 20 and 22 store the row in the cart fields first; the remaining
					// cases start a screen at once.
					switch(Integer.parseInt(moduleList.get(pos).moid)){
					case 1:
						mIntent = new Intent(_context, ArticleActivity.class);
                        mIntent.putExtra("aid", Utility.getAID());
                        mIntent.putExtra("moid", moduleList.get(pos).moid);
                        mIntent.putExtra("apid", moduleList.get(pos).apid);
                        mIntent.putExtra("title", moduleList.get(pos).title);
                        _context.startActivity(mIntent);
					
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						
						break;
					case 2:
						mIntent = new Intent(_context, ArticleListActivity.class);
                        mIntent.putExtra("aid", Utility.getAID());
                        mIntent.putExtra("moid", moduleList.get(pos).moid);
                        mIntent.putExtra("apid", moduleList.get(pos).apid);
                        mIntent.putExtra("title", moduleList.get(pos).title);
                        _context.startActivity(mIntent);
					
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						
						break;
					case 4:
						mIntent = new Intent(_context, AlbumActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						
						break;
					case 5:
						// webIndex is recorded so the reply can title the web screen with this
						// row; cases 9 and 10 do the same.
						mEvent = new GetUrlEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                        mEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(mEvent);
                        webIndex = pos;
						break;
					case 7:
						mIntent = new Intent(_context, MapListActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);

						break;
					case 8:
						mIntent = new Intent(_context, MessageListActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 9:
	                    mFbEvent = new GetFaceBookEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                        mFbEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(mFbEvent);
                        webIndex = pos;
						break;
					case 10:
						mYoutubeEvent = new GetYoutubeEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                        mYoutubeEvent.setHandler(mHandler);
                        ConnectionService.getInstance().addAction(mYoutubeEvent);
                        webIndex = pos;
		                break;
					case 11:
						mIntent = new Intent(_context, RecoLinkActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 12:
						mIntent = new Intent(_context, FormActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 13:
            			mTelEvent = new GetTelEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
            			mTelEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mTelEvent);
						break;
					case 14:
						// The cart fields are written before the request is queued, because the
						// switch reply reads them to build the cart intent.
						cart_apid = moduleList.get(pos).apid;
						cart_moid = moduleList.get(pos).moid;
						cart_title = moduleList.get(pos).title;
						
						// Uses the view's aid rather than Utility.getAID(); the last argument, 1,
						// is what the reply's switch on msg.arg1 matches.
						GetSwitchEvent mSwitchEvent = new GetSwitchEvent(_context, aid, cart_moid, cart_apid, "3", 1);
						mSwitchEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mSwitchEvent);
						
						break;
					case 15:
						mIntent = new Intent(_context, Article3TypeListActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
						
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 16:
						mIntent = new Intent(_context, BookingMainActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		            	_context.startActivity(mIntent);
		
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 17:
            			mMapEvent = new GetMapEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid, null);
            			mMapEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mMapEvent);
						break;
					case 18:
            			mShareEvent = new GetShareEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
            			mShareEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mShareEvent);
						break;
					case 19:
						mIntent = new Intent(_context, HospitalActivity.class);
		                mIntent.putExtra("aid", Utility.getAID());
		                mIntent.putExtra("moid", moduleList.get(pos).moid);
		                mIntent.putExtra("apid", moduleList.get(pos).apid);
		                mIntent.putExtra("title", moduleList.get(pos).title);
		            	_context.startActivity(mIntent);
		
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 20:
						card_cart_apid = moduleList.get(pos).apid;
						card_cart_moid = moduleList.get(pos).moid;
						card_cart_title = moduleList.get(pos).title;
						
						GetSwitchEvent mSeSwitchEvent = new GetSwitchEvent(_context, aid, card_cart_moid, card_cart_apid, "3", 2);
						mSeSwitchEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mSeSwitchEvent);
						break;
					case 21:
						mIntent = new Intent(_context, CameraTestActivity.class);
						mIntent.putExtra("title", moduleList.get(pos).title);
		                _context.startActivity(mIntent);
		
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 22:
						
						// Stores the row's cart data for the arg1 3 reply, and pushes its order
						// memo settings, memo list and ticket switch into Utility so the cart
						// screens can read them there.
						paypal_cart_apid = moduleList.get(pos).apid;
						paypal_cart_moid = moduleList.get(pos).moid;
						paypal_cart_title = moduleList.get(pos).title;
						cart_show_branch = moduleList.get(pos).shopcar3_show_store;
						cart_branch_id = moduleList.get(pos).shopcar3_cps_id;
						cart_show_cid = moduleList.get(pos).cid;
						
						Utility.setSecOrderMemo(moduleList.get(pos).shopcar3_order_memo);
						Utility.setSecOrderMemoTitle(moduleList.get(pos).shopcar3_order_memo_title);
						Utility.setOrderMemoList(moduleList.get(pos).mSecMemoList);
						Utility.setTicketSwitch(moduleList.get(pos).shopcar3_tickets_switch);
						
						GetSwitchEvent mSePayPalSwitchEvent = new GetSwitchEvent(_context, aid, paypal_cart_moid, paypal_cart_apid, "3", 3);
						mSePayPalSwitchEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mSePayPalSwitchEvent);
						
						break;
					case 23:
						mIntent = new Intent(_context, HouseActivity.class);
						mIntent.putExtra("title", moduleList.get(pos).title);
            			mIntent.putExtra("aid", Utility.getAID());
            			mIntent.putExtra("moid", moduleList.get(pos).moid);
                        mIntent.putExtra("apid", moduleList.get(pos).apid);
                        mIntent.putExtra("cid", moduleList.get(pos).cid);
		                _context.startActivity(mIntent);
		
						((Activity) _context).overridePendingTransition(
		                        R.anim.push_left_in, R.anim.push_left_out);
						break;
					// Before CouponActivity starts, the API host and AID are copied into the
					// coupon module's own Utility, so that module's settings match this app's.
					case 28:
						mIntent = new Intent(_context, CouponActivity.class);
						mIntent.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
		                mIntent.putExtra("title", moduleList.get(pos).title);
            			mIntent.putExtra("aid", Utility.getAID());
            			mIntent.putExtra("moid", moduleList.get(pos).moid);
                        mIntent.putExtra("apid", moduleList.get(pos).apid);
                        mIntent.putExtra("cid", moduleList.get(pos).cid);
                        com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
                        com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
                        _context.startActivity(mIntent);
                        ((Activity) _context).overridePendingTransition(
                        		R.anim.push_left_in, R.anim.push_left_out);
                        break;
					case 29:
						// When a user account is stored, MemberActivity opens with it. Otherwise a
						// toast asks the user to log in and a login screen opens: NewLCRMActivity
						// when app_sign_interface is "1", else ModeLoginActivity, both flagged
						// with isIndex and isMember.
						if (LCRMUtility.getUserAccount(_context) != null) {
		                	mIntent = new Intent(_context, MemberActivity.class);
		                	mIntent.putExtra("account", LCRMUtility.getUserAccount(_context));
		                	_context.startActivity(mIntent);
		                	
		                	((Activity) _context).overridePendingTransition(
		                	        R.anim.push_up_in, R.anim.push_up_out);
		                } else {
		    				Toast.makeText(_context,
		    						_context.getResources().getString(R.string.login_fb),
		    						Toast.LENGTH_SHORT).show();

		                	
		                	if(Utility.getAPPLayoutData().app_sign_interface.equals("1")){
		                		mIntent = new Intent(_context, NewLCRMActivity.class);
		                	}else{
		                		mIntent = new Intent(_context, ModeLoginActivity.class);
		                	}
		                	
		                	mIntent.putExtra("isIndex", true);
		                	mIntent.putExtra("isMember", true);
		                	_context.startActivity(mIntent);
		                	
		                	((Activity) _context).overridePendingTransition(
		                	        R.anim.push_up_in, R.anim.push_up_out);
		                }
						
						break;
					}
				}
			});
			
			return convertView;
		}
	}

	/**
	 * Holds a row's icon and title views in the row's tag so a recycled row can skip findViewById.
	 */
	class ViewHolder{
		PicImageView img;
		TextView content;
	}
}
