package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.WebviewActivity;

/**
 * A module's web page ("url") under its title ("title"): the member library's web screen.
 */
public class WebViewActivity extends WebviewActivity {
}
