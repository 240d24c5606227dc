package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The booking module (moid 16).
 */
public class BookingMainActivity extends PlainActivity {
}
