// Stand-in for androidx ActivityResultRegistry: keys, callbacks and pending results.
package androidx.activity.result;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ActivityResultRegistry {
    /**
     * Codes count up from 0x10000 and are shared by every registry, where androidx picks random
     * unused codes for each registry.
     */
    private static int nextRequestCode = 0x10000;
    public final Map<Integer, String> mRcToKey = new HashMap<>();
    public final Map<String, Integer> mKeyToRc = new HashMap<>();
    public final ArrayList<String> mLaunchedKeys = new ArrayList<>();
    public final Map<String, CallbackAndContract> mKeyToCallback = new HashMap<>();
    public final Map<String, Object> mParsedPendingResults = new HashMap<>();
    public final Bundle mPendingResults = new Bundle();

    public static final class CallbackAndContract {
        public final ActivityResultCallback mCallback;
        public final ActivityResultContracts.StartActivityForResult mContract;

        public CallbackAndContract(ActivityResultCallback callback, ActivityResultContracts.StartActivityForResult contract) {
            this.mCallback = callback;
            this.mContract = contract;
        }
    }

    public abstract void onLaunch(int requestCode, Intent intent);

    /**
     * Registering a key again takes a new code here, where androidx keeps the key's first code.
     */
    public final ActivityResultLauncher register(String key, Object contract, ActivityResultCallback callback) {
        int requestCode = nextRequestCode++;
        mRcToKey.put(requestCode, key);
        mKeyToRc.put(key, requestCode);
        mKeyToCallback.put(key, new CallbackAndContract(callback, (ActivityResultContracts.StartActivityForResult) contract));
        return new ActivityResultLauncher(this, key);
    }

    public final void launch(String key, Intent intent) {
        mLaunchedKeys.add(key);
        onLaunch(mKeyToRc.get(key), intent);
    }

    // True when the request code belongs to a registered launcher.
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = mRcToKey.get(requestCode);
        if (key == null) return false;
        CallbackAndContract callback = mKeyToCallback.get(key);
        Object output = callback.mContract.parseResult(resultCode, data);
        if (mLaunchedKeys.remove(key) && callback.mCallback != null) {
            callback.mCallback.onActivityResult(output);
        } else {
            mParsedPendingResults.put(key, output);
        }
        return true;
    }
}
