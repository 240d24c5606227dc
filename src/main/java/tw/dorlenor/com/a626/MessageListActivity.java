package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The message list module (moid 8).
 */
public class MessageListActivity extends PlainActivity {
}
