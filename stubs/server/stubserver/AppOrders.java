package stubserver;

/** The app API's orders (GET /xml.php and the verify host) and the coupon module's orders. */
final class AppOrders {
    private AppOrders() {
    }

    static void register(StubServer s) {
    }
}
