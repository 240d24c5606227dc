package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellero.lcrm.object.MemberModuleObject;

/**
 * A web page under a title bar: the "url" extra with "title", or, for a member module ("module"
 * and "mid"), the module's page on the member server for that member.
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		MemberModuleObject module = (MemberModuleObject) getIntent().getSerializableExtra("module");
		if (module != null) {
			title = module.title;
			url = Uri.parse(module.link).buildUpon()
					.appendQueryParameter("m_id", getIntent().getStringExtra("mid")).build().toString();
		}
		((TextView) findViewById(R.id.bar_title)).setText(title);
		WebView web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
	}
}
