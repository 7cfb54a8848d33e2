// Stand-in for EmojiCompat.InitCallback.
package androidx.emoji2.text;

public class j_2 {
    public boolean initialized;

    public void a() {
        initialized = true;
    }
}
