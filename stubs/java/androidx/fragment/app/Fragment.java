// Stand-in for androidx Fragment (R8 member names beside the real ones).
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
    public n0_2 manager;
    public View E;
    public boolean C;

    public Fragment() {
        this(0);
    }

    public Fragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x(inflater, container, savedInstanceState);
    }

    // onCreateView under its R8 name: inflates the content layout.
    public View x(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentLayoutId != 0 ? inflater.inflate(contentLayoutId, container, false) : null;
    }

    // Creates the fragment's view in the container, once.
    public final View createView(ViewGroup container) {
        if (E == null) {
            E = onCreateView(LayoutInflater.from(container.getContext()), container, null);
            H(null);
            C();
        }
        return E;
    }

    public Activity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public final Activity j() {
        return getActivity();
    }

    public final Context l() {
        return getActivity();
    }

    public final Resources getResources() {
        return getActivity().getResources();
    }

    public final Resources p() {
        return getResources();
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    // onSaveInstanceState
    public void E(Bundle outState) {
    }

    // onViewStateRestored
    public void H(Bundle savedInstanceState) {
        C = true;
    }

    // onStart
    public void C() {
        C = true;
    }

    // onStop
    public void y() {
        C = true;
    }
}
