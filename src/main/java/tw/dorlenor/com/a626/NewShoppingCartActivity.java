package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * The cart-3 module's cart when it shows no branch (moid 22).
 */
public class NewShoppingCartActivity extends PlainActivity {
}
