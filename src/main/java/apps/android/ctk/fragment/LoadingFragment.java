/*
 * Shows a fixed loading layout and holds no state or logic of its own.
 */
package apps.android.ctk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import apps.android.ctk.R;

/**
 * Loading overlay that MainActivity shows while the session is checked.
 */
public class LoadingFragment extends Fragment {

    /**
     * Sets no arguments Bundle, since the layout needs no input.
     */
    public static LoadingFragment newInstance() {
        LoadingFragment fragment = new LoadingFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would make that step fail.
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}
