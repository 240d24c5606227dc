package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The cart module (moid 14).
 */
public class ShoppingCartActivity extends PlainActivity {
}
