// Stand-in for androidx Fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public final int contentLayoutId;
    public FragmentManager manager;
    public View mView;
    public boolean mCalled;

    public Fragment() {
        this(0);
    }

    public Fragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    // Inflates the content layout.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentLayoutId != 0 ? inflater.inflate(contentLayoutId, container, false) : null;
    }

    // Creates the fragment's view in the container, once.
    public final View createView(ViewGroup container) {
        // Creating the view runs onViewStateRestored and onStart at once with no saved state,
        // unlike the FragmentManager lifecycle.
        if (mView == null) {
            mView = onCreateView(LayoutInflater.from(container.getContext()), container, null);
            onViewStateRestored(null);
            onStart();
        }
        return mView;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public final Activity requireActivity() {
        // Gives null when unattached, where androidx throws.
        return getActivity();
    }

    public final Context requireContext() {
        return getActivity();
    }

    public final Resources getResources() {
        return getActivity().getResources();
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        mCalled = true;
    }

    public void onStart() {
        mCalled = true;
    }

    public void onStop() {
        mCalled = true;
    }
}
