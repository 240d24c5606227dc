/*
 * Fetches one article and shows its title, date, text and picture. The shorter constructors fill
 * the missing ids with null. A non-null cl_id also shows a comment button that opens the comments
 * screen with the article's ids. One GetArticleEvent carries all six ids, and mHandler fills the
 * views from the first <article> element of a successful reply.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import tw.dorlenor.com.a626.Article3TopicCommentActivity;
import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetArticleEvent;
import tw.dorlenor.com.a626.object.ArticleObject;
import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * An article: a module's own, one of a series (cid) or one of a 3-type list (cid, clt_id, cl_id),
 * which also has a way to its comments.
 */
public class Type1ArticleView extends RelativeLayout {
	/**
	 * Must be an Activity, because the comment button casts it to set the transition.
	 */
	Context _context;

	public Type1ArticleView(Context context, String aid, String moid, String apid) {
		// A module's own article: no series or list ids.
		this(context, aid, moid, apid, null, null, null);
	}

	public Type1ArticleView(Context context, String aid, String moid, String apid, String cid) {
		// An article of a series: cid only.
		this(context, aid, moid, apid, cid, null, null);
	}

	/**
	 * The ids the click listener reads are final so it can capture them; clt_id is not passed to
	 * the comments screen.
	 */
	public Type1ArticleView(Context context, final String aid, final String moid, final String apid,
			final String cid, String clt_id, final String cl_id) {
		super(context);
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.view_type1_article, this, true);
		// The comment button is made visible and wired only when cl_id is non-null.
		if (cl_id != null) {
			View comments = findViewById(R.id.btn_comment);
			comments.setVisibility(View.VISIBLE);
			comments.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(_context, Article3TopicCommentActivity.class);
					intent.putExtra("aid", aid);
					intent.putExtra("moid", moid);
					intent.putExtra("apid", apid);
					intent.putExtra("cid", cid);
					intent.putExtra("cl_id", cl_id);
					_context.startActivity(intent);
					((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		// Nulls from the shorter constructors are passed on as they are.
		GetArticleEvent event = new GetArticleEvent(context, aid, moid, apid, cid, clt_id, cl_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.bar_title)).setText(title);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only a successful reply to GetArticleEvent is shown; anything else leaves the views
			// untouched.
			if (getClassName(msg).equals(GetArticleEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					// Only the first <article> element is read; with none, item is null and the
					// next line throws, which the catch below takes and nothing is shown.
					Element item = (Element) root.getElementsByTagName("article").item(0);
					ArticleObject article = new ArticleObject();
					article.setDatas(item.getChildNodes());
					((TextView) findViewById(R.id.article_title)).setText(article.title);
					((TextView) findViewById(R.id.article_date)).setText(article.date);
					((TextView) findViewById(R.id.article_content)).setText(article.content);
					// An empty pic skips loading and leaves the image view as inflated.
					if (!article.pic.equals("")) {
						((PicImageView) findViewById(R.id.article_pic)).setPic(article.pic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
