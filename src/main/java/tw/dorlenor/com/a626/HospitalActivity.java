package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The hospital module (moid 19).
 */
public class HospitalActivity extends PlainActivity {
}
