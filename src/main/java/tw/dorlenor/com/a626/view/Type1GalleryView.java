/*
 * Shows a list of image paths as a swipeable full-screen pager, with a title popup at the top and
 * a control popup at the bottom that appear and hide over it. Each path gets one PicImageView, and
 * the adapter serves them by position modulo the list size. A single tap toggles the popups after
 * 300 ms, while a second tap inside that window opens ImageViewTestActivity for the image instead.
 * A one-shot Timer shows the popups shortly after creation, and myHandler hides them 5000 ms after
 * each startTimer. The play control runs AutoPlayHandler, which advances one page every 3000 ms.
 * The Context must be an Activity, since several calls cast it.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tw.dorlenor.com.a626.ImageViewTestActivity;
import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.tool.BelleRoLog;

public class Type1GalleryView extends RelativeLayout implements View.OnClickListener {
	private List<PicImageView> mListViews = new ArrayList<PicImageView>();
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	private ArrayList<String> mList, mTitleList;
	private Button mBackBtn;
	
	private ImageView mBack,mPlay,mPre,mNext;
	private TextView mTitle;
	private RelativeLayout mTitleLayout,mCtrlLayout;
	private PopupWindow menuWindowUp,menuWindowDown;
	private Timer timer;
	
	private int index,textIndex,mTimerTime = 5000;
	
	private boolean autoPlay;
	Context _context;
	static final int NORMAL_TYPE= 0x0;
	static final int VIEW_TYPE = 0x1;
	int dpInt;
	private AutoPlayHandler autoPlayHandler;
	private Message message;
	/**
	 * Toggles both popups for a delayed single tap. Showing does not arm the auto-hide, but hiding
	 * cancels it.
	 */
	Handler clickHandler = new Handler(){
		public void dispatchMessage(Message msg) 
		{
			BelleRoLog.e("HANDLER: ");
			if (msg.what == NORMAL_TYPE) {
				BelleRoLog.e("NORMAL_TYPE");
				if (!menuWindowUp.isShowing()) {
					int statusBarHeight;
					Rect rect = new Rect();
					((Activity) _context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					 statusBarHeight = rect.top;
					menuWindowUp.showAtLocation(Type1GalleryView.this, Gravity.TOP | Gravity.LEFT,
							0, dpInt + statusBarHeight);
					menuWindowDown.showAtLocation(Type1GalleryView.this,
							Gravity.BOTTOM, 0, 0);
				}else {
					menuWindowUp.dismiss();
					menuWindowDown.dismiss();
					stopTimer();
				}
			}
		};
	};
	
	/**
	 * Precondition: pos must be a valid index into mTitleList, because this call reads the title
	 * without taking the modulo.
	 */
	public void setCurrentImage(int pos){
	
		textIndex = pos;
		index = pos;
		mPager.setCurrentItem(pos);
		mTitle.setText(mTitleList.get(pos));
	}
	/**
	 * Runs once on the Timer thread. It hands work to mHandler so the popups are shown on the
	 * thread that built the view, then cancels the Timer so its thread ends.
	 */
	private class initPopupWindow extends TimerTask{
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			timer.cancel();
		}
	}
	
	/**
	 * dispatchMessage is overridden without calling super, so a runnable posted here is not run.
	 * Its arrival only closes the popups, which makes startTimer a 5000 ms auto-hide.
	 */
	private Handler myHandler = new Handler() { 
		public void dispatchMessage(Message msg) 
		{
			if(menuWindowUp.isShowing()){
				menuWindowUp.dismiss();
				menuWindowDown.dismiss();
			}
		}
	};
	
	public void startTimer(){
		myHandler.postDelayed(loopFunc, mTimerTime); 
    }

	public void stopTimer(){
		myHandler.removeCallbacks(loopFunc);
    }
	
	public void restartTimer(){
		stopTimer();
		startTimer();
	}
	
	private Runnable loopFunc = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * Shows the popups if they are hidden, then arms the auto-hide through startTimer.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!menuWindowUp.isShowing()){
				int statusBarHeight;
				Rect rect = new Rect();
				((Activity) _context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				 statusBarHeight = rect.top;
				 menuWindowUp.showAtLocation(Type1GalleryView.this, Gravity.TOP | Gravity.LEFT,
						0, dpInt + statusBarHeight);
				menuWindowDown.showAtLocation(Type1GalleryView.this,
						Gravity.BOTTOM, 0, 0);
			}
			startTimer();
		}
	};
	
	public Type1GalleryView(Context context, ArrayList<String> _list,ArrayList<String> _title) {
		super(context);
		_context = context;
		mList = _list;
		mTitleList = _title;
		init( context);
	}
	
	public Type1GalleryView(Context context, AttributeSet attrs,ArrayList<String> _list,ArrayList<String> _title) {
		super(context,attrs);
		_context = context;
		mList = _list;
		mTitleList = _title;
		init( context);
	}
	private void init(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_type1_gallery, this, true);		
		mPager = (ViewPager) this.findViewById(R.id.image_viewer);
		mBackBtn = (Button) this.findViewById(R.id.btn_back);
		
		View viewUp = mInflater.inflate(R.layout.view_type1_gallery_popmenu_up, null);
		View ViewDown = mInflater.inflate(R.layout.view_type1_gallery_popmenu_down, null);
		menuWindowUp = new PopupWindow(viewUp,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		menuWindowDown = new PopupWindow(ViewDown,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		menuWindowDown.setAnimationStyle(android.R.style.Animation_Dialog);
		menuWindowUp.setAnimationStyle(android.R.style.Animation_Dialog);
		menuWindowUp.setOutsideTouchable(true);
		menuWindowDown.setOutsideTouchable(true);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) _context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 44 dp is converted to pixels and rounded. At density 2.0 this gives 44 × 2.0 + 0.5 =
		// 88.5, stored as 88.
		int actionBarHeight = 44;
		dpInt = (int)((actionBarHeight) * _context.getResources()
				.getDisplayMetrics().density
				+ 0.5f);
		
		
		mTitle = (TextView) viewUp.findViewById(R.id.image_title);
				
		mBack = (ImageView) ViewDown.findViewById(R.id.image_control_close);
		mPlay = (ImageView) ViewDown.findViewById(R.id.image_control_play);
		mPre = (ImageView) ViewDown.findViewById(R.id.image_control_pre);
		mNext = (ImageView) ViewDown.findViewById(R.id.image_control_next);	
		mBack.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mPre.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		// The adapter is attached while mListViews is still empty. notifyDataSetChanged below lets
		// the pager see the filled list.
		mAdapter = new MyPagerAdapter();
		mPager.setAdapter(mAdapter);
		for (int i = 0; i < mList.size(); i++) {
			final int pos = i;
			PicImageView view = new PicImageView(_context);
			String url = mList.get(i);
			url.lastIndexOf("/files");
			view.setPic(mList.get(i));
			view.mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mListViews.add(view);
			mListViews.get(i).setOnTouchListener(new OnTouchListener() {
				// Time of the last tap on this image. It starts at 0, so the first tap always
				// counts as a single tap.
				long before_click ;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A second tap within 300 ms opens the full-screen viewer; a single tap toggles the menus
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						long click_time = System.currentTimeMillis();
						BelleRoLog.e("click_time = " + click_time);
						if(click_time - before_click < 300){
							// Cancels the pending single-tap toggle, so a double tap opens the
							// viewer without flashing the popups.
							clickHandler.removeMessages(NORMAL_TYPE);
							
							
							Intent intent = new Intent(_context, ImageViewTestActivity.class);
							String url = mList.get(pos);
							intent.putExtra("path", url);
							System.out.println("!!!!!!!222222");
							_context.startActivity(intent);
							// Resetting to 0 makes a third quick tap count as a new first tap.
							before_click = 0;
						}else{
							System.out.println("!!!!!!!33333333");
							before_click = System.currentTimeMillis();
							// The toggle waits 300 ms so that a second tap can cancel it.
							clickHandler.sendEmptyMessageDelayed(NORMAL_TYPE, 300);
						}
					}
					// Returning false lets the pager and the image still receive the touch.
					return false;
				}
			});
		}

		
		mAdapter.notifyDataSetChanged();
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int arg0) {
				// Each page change pushes the auto-hide 5000 ms forward.
				restartTimer();
				index = arg0;
				// The modulo wraps the title for positions past the list. With 3 titles, page 4
				// shows title 1.
				mTitle.setText(mTitleList.get(arg0%mTitleList.size()));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
					
				
		
		timer = new Timer();
		timer.schedule(new initPopupWindow(), 100);
		
	}
	/**
	 * A new handler is made on each call, after the old one's pending step is removed. Turning
	 * play on advances after 2000 ms and then every 3000 ms. Turning it off sends at once, which
	 * only re-syncs the pager and title to index.
	 */
	private void autoPlay(){
		
		if (autoPlayHandler != null) autoPlayHandler.removeCallbacksAndMessages(null);
		autoPlayHandler = new AutoPlayHandler();
		message = new Message();
		if(autoPlay){
			autoPlayHandler.sendMessageDelayed(message, 2000);
		}else{
			autoPlayHandler.sendMessageDelayed(message, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both close paths finish the host Activity with the same slide transition. This one also
		// closes the popups first.
		if (v.getId() == R.id.image_control_close) {
			
			if(menuWindowUp.isShowing()){
				menuWindowUp.dismiss();
				menuWindowDown.dismiss();
			}
			
			((Activity) _context).finish();
			((Activity) _context).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			
			
		}else if (v.getId() == R.id.image_control_play) {
			autoPlay = !autoPlay;
			// Starting playback hides the popups and cancels their auto-hide. Stopping playback
			// leaves them as they are.
			if(menuWindowUp.isShowing()&&autoPlay){
				menuWindowUp.dismiss();
				menuWindowDown.dismiss();
				stopTimer();
			}
			autoPlay();
		}else if (v.getId() == R.id.image_control_pre) {
			// Going back stops at 0. Next has no upper bound, because the adapter's page count is
			// effectively endless when there is more than one image.
			if(index > 0){
				index--;
				mPager.setCurrentItem(index);
				mTitle.setText(mTitleList.get(index%mTitleList.size()));
			}

		}else if (v.getId() == R.id.image_control_next) {
			index++;
			mPager.setCurrentItem(index);
			mTitle.setText(mTitleList.get(index%mTitleList.size()));

		}else if(v.getId() == R.id.btn_back){
			((Activity) _context).finish();
			((Activity) _context).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * Only one chain of messages runs at a time, because autoPlay() clears the old handler's queue
	 * before it makes a new one. Each message re-posts the next one while autoPlay is true.
	 */
	class AutoPlayHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(autoPlay){
				index++;
				mPager.setCurrentItem(index);
				mTitle.setText(mTitleList.get(index%mTitleList.size()));
				message = autoPlayHandler.obtainMessage(0);
				sendMessageDelayed(message, 3000);
			}else{
				mPager.setCurrentItem(index);
				mTitle.setText(mTitleList.get(index%mTitleList.size()));
			}
		}
	}
	
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With more than one image, the huge count lets the pager keep paging forward.
			// Positions are mapped back to images by modulo.
			if(mListViews.size() > 1)
				return Integer.MAX_VALUE;
			else
				return mListViews.size();
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With few views behind many positions, a view may already be in the pager. addView
			// then throws, the exception is ignored, and the attached view is reused.
			try {
				((ViewPager) container).addView(
						mListViews.get(position % mListViews.size()), 0);
			} catch (Exception e) {
			}
			
			// The picture is set again on every instantiation for the wrapped path.
			mListViews.get(position % mListViews.size()).setPic(mList.get(position
					% mList.size()));
			return mListViews.get(position % mListViews.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (position >= mListViews.size()) {
				int wrapped = position % mListViews.size();
			}
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself, matching what instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved.
			return null;
		}

	}

	
	/** Leaving the gallery stops the playback and the auto-hide and closes the menus. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoPlayHandler != null) autoPlayHandler.removeCallbacksAndMessages(null);
		stopTimer();
		menuWindowUp.dismiss();
		menuWindowDown.dismiss();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing focus, for example when the full-screen viewer opens, cancels the pending
		// auto-hide.
		if(!hasWindowFocus){
			stopTimer();
		}
		
	}

}
