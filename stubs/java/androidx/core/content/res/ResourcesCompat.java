// Stand-in for ResourcesCompat.FontCallback as the dispatcher reaches it.
package androidx.core.content.res;

public final class ResourcesCompat {
    public static class FontCallback {
        public int lastFailure;

        public void onFontRetrievalFailed(int reason) {
            lastFailure = reason;
        }
    }
}
