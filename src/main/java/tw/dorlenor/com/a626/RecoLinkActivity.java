package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The connect module (moid 11).
 */
public class RecoLinkActivity extends PlainActivity {
}
