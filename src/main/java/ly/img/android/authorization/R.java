package ly.img.android.authorization;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120074;

        private string() {
        }
    }
}
