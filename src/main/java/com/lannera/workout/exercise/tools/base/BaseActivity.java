/*
 * Base activity that tracks the most recently started BaseFragment and routes the back key through
 * it. The fragment may consume the press. Otherwise the support fragment back stack is popped, and
 * only an empty stack or no tracked fragment falls back to the default behaviour. It also shows
 * optional menu icons and can end the whole app when destroyed.
 */
package com.lannera.workout.exercise.tools.base;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

/**

 Activity基类
 */

public class BaseActivity extends AppCompatActivity implements BaseFragment.OnFragmentStartListener {

    protected BaseFragment currentFragment;

    private boolean exitOnDestroy = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the support MenuBuilder to show icons in the overflow menu; other Menu types are
        // left unchanged.
        if (MenuBuilder.class.isInstance(menu)) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void setExitOnDestroy(boolean exitOnDestroy) {
        this.exitOnDestroy = exitOnDestroy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitOnDestroy) {
            // Runs after super.onDestroy, so this activity is already torn down when all tracked
            // activities are finished and the process is killed.
            ActivityStack.exitApp();
        }
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        // Set from BaseFragment.onStart, so it holds whichever fragment started last.
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            if (currentFragment.isBackHandled()) {
                return;
            }

            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count == 0) {
                super.onBackPressed();
            } else {
                fm.popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
