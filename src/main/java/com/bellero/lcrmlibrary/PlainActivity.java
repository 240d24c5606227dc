package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bellero.lcrm.object.MemberModuleObject;

/**
 * The plainest screen: a title bar with back, and a text. The title is the "title" extra, else
 * the title of the "module" extra, else the screen's label. Screens that are only opened, with
 * nothing more to do, extend it.
 */
public class PlainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		String title = getIntent().getStringExtra("title");
		MemberModuleObject module = (MemberModuleObject) getIntent().getSerializableExtra("module");
		if (title == null) {
			title = module != null ? module.title : getTitle().toString();
		}
		((TextView) findViewById(R.id.bar_title)).setText(title);
		((TextView) findViewById(R.id.plain_text)).setText(getText());
	}

	/** The screen's text; none by default. */
	protected String getText() {
		return "";
	}
}
