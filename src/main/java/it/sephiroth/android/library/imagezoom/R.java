package it.sephiroth.android.library.imagezoom;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 0x7f0801d2;
    }

    public static final class layout {
        private layout() {}

        public static final int main = 0x7f0c0088;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f100028;
        public static final int hello = 0x7f100119;
    }
}
