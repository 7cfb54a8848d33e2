// Stand-in for androidx ActivityResult.
package androidx.activity.result;

import android.content.Intent;

/**
 * Not Parcelable, unlike androidx's ActivityResult.
 */
public final class ActivityResult {
    public final int mResultCode;
    public final Intent mData;

    public ActivityResult(int resultCode, Intent data) {
        this.mResultCode = resultCode;
        this.mData = data;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getData() {
        return mData;
    }
}
