/*
 * Fragment base that reports itself on each onStart to its host activity, if that activity
 * implements OnFragmentStartListener. This lets BaseActivity know which fragment to ask about back
 * presses. Subclasses override isBackHandled to consume the back key.
 */
package com.lannera.workout.exercise.tools.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * BaseFragment
 */

public abstract class BaseFragment extends Fragment {

    private OnFragmentStartListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is captured once in onCreate; a host that does not implement the interface
        // gets no callbacks.
        if (getActivity() instanceof OnFragmentStartListener) {
            listener = (OnFragmentStartListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onFragmentStarted(this);
        }
    }

    public boolean isBackHandled() {
        return false;
    }

    public interface OnFragmentStartListener {
        void onFragmentStarted(BaseFragment fragment);
    }
}
