/*
 * A Fragment that only inflates the placeholder_fragment layout and holds no state.
 */
package com.talvotro.welove.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;

public class PlaceholderFragment extends Fragment {


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public PlaceholderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.placeholder_fragment, container, false);
    }
}
