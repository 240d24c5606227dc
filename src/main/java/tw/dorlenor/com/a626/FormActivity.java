package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The form module (moid 12).
 */
public class FormActivity extends PlainActivity {
}
