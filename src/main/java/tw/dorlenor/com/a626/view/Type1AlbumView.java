/*
 * Fetches an album from the server and shows its photos in a grid, with each cell a third of the
 * screen width tall; a tap opens the gallery at that photo. The constructor inflates the layout,
 * wires the grid tap, then queues a GetAlbumEvent whose reply reaches mHandler. The handler turns
 * each <list> element into a PhotoObject and appends its pic and title to two parallel lists. Only
 * then does it set the adapter, which reads mPics.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tw.dorlenor.com.a626.GalleryActivity;
import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetAlbumEvent;
import tw.dorlenor.com.a626.object.PhotoObject;
import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * An album's photos; a tap shows them in the gallery from that photo.
 */
public class Type1AlbumView extends RelativeLayout {
	/**
	 * Kept for the adapter and the tap listener; it must be an Activity, because the tap casts it
	 * to set the transition.
	 */
	Context _context;
	/**
	 * Parallel to mTitles: mHandler adds to both together, one entry per <list> row, so index i in
	 * each names the same photo.
	 */
	final ArrayList<String> mPics = new ArrayList<String>();
	final ArrayList<String> mTitles = new ArrayList<String>();
	GridView mGrid;

	public Type1AlbumView(Context context, String aid, String moid, String apid) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.view_type1_album, this, true);
		mGrid = (GridView) findViewById(R.id.album_grid);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the grid index, which equals the index in mPics and mTitles because
				// the adapter is built over mPics.
				Intent intent = new Intent(_context, GalleryActivity.class);
				intent.putStringArrayListExtra("list", mPics);
				intent.putStringArrayListExtra("titles", mTitles);
				intent.putExtra("position", position);
				_context.startActivity(intent);
				((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Queued last; the reply arrives later through mHandler, so the grid stays empty until
		// then.
		GetAlbumEvent event = new GetAlbumEvent(context, aid, moid, apid);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.bar_title)).setText(title);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only a successful reply to GetAlbumEvent is handled; other messages and failures
			// leave the grid as it is.
			if (getClassName(msg).equals(GetAlbumEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					// The reply string is encoded as UTF-8 bytes and parsed into a DOM; a parse
					// error lands in the catch and no adapter is set.
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList list = root.getElementsByTagName("list");
					for (int i = 0; i < list.getLength(); i++) {
						PhotoObject photo = new PhotoObject();
						photo.setDatas(list.item(i).getChildNodes());
						mPics.add(photo.pic);
						mTitles.add(photo.title);
					}
					// Set after the loop so the adapter sees every row; a reply with no <list>
					// rows gives an empty grid.
					mGrid.setAdapter(new PhotoAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public Object getItem(int position) {
			return mPics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when the grid hands one back, otherwise makes a new image
			// view.
			PicImageView view = convertView instanceof PicImageView ? (PicImageView) convertView
					: new PicImageView(_context);
			// Each cell fills its column and is a third of the screen width tall, e.g. 1080 / 3 =
			// 360 px on a 1080 px wide screen.
			view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
					_context.getResources().getDisplayMetrics().widthPixels / 3));
			view.setPic(mPics.get(position), true);
			return view;
		}
	}
}
