package tw.dorlenor.com.a626.qrcode;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The QR code module (moid 21).
 */
public class CameraTestActivity extends PlainActivity {
}
