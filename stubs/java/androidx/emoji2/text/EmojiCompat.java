// Stand-in for EmojiCompat.InitCallback.
package androidx.emoji2.text;

public final class EmojiCompat {
    public static class InitCallback {
        public boolean initialized;

        /**
         * Records the call; androidx's version is empty.
         */
        public void onInitialized() {
            initialized = true;
        }
    }
}
