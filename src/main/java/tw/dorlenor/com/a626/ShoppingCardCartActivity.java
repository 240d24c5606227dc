package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The card cart module (moid 20).
 */
public class ShoppingCardCartActivity extends PlainActivity {
}
