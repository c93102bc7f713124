/*
 * Shared base for the plan setup steps. It holds CustomPlanData so a step can re-highlight an
 * earlier choice, forwards each choice to a SelectListener as a step type and value, and calls the
 * onShown hook whenever the fragment becomes visible to the user.
 */
package com.lannera.workout.exercise.ui.trainselect;

import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.tools.base.BaseFragment;

public class BaseSelectFragment extends BaseFragment {
    protected CustomPlanData counts;
    private SelectListener listener;

    public BaseSelectFragment() {
    }

    public void setCounts(CustomPlanData planData) {
        this.counts = planData;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    protected void dispatchSelect(int type, int value) {
        // With no listener set, the choice is dropped.
        if (this.listener != null) {
            this.listener.onSelected(type, value);
        }
    }

    protected void onShown() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on each change to visible, not just the first, so onShown may run repeatedly.
        if (isVisibleToUser) {
            this.onShown();
        }
    }

    public interface SelectListener {
        void onSelected(int type, int value);
    }
}
