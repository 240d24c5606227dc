package stubserver;

/** The member centre's orders (POST /), with its in-memory member store. */
final class MemberOrders {
    private MemberOrders() {
    }

    static void register(StubServer s) {
    }
}
