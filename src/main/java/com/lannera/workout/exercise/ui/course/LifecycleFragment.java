/*
 * Lets other code observe a framework fragment's start, activity result, stop and destroy events
 * through LifecycleListener, with LifecycleAdapter supplying empty bodies so callers override only
 * the events they need. Every forwarding method runs the superclass step first, then calls each
 * non-null listener in the order it was added.
 */
package com.lannera.workout.exercise.ui.course;

import android.app.Fragment;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that forwards its lifecycle callbacks to registered listeners.
 */
public class LifecycleFragment extends Fragment {
    /**
     * Created on the first addListener call; until then every callback skips forwarding. Listeners
     * are never removed, and one added twice is called twice.
     */
    private List<LifecycleListener> listeners;
    public void addListener(LifecycleListener listener){
        if(listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(listeners != null){
            for(LifecycleListener listener : listeners){
                if(listener != null){
                    listener.onStart3();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to all listeners unfiltered, so each listener must check the
        // request code itself.
        super.onActivityResult(requestCode, resultCode, data);
        if(listeners != null){
            for(LifecycleListener listener : listeners){
                if(listener != null){
                    listener.onActivityResult2(requestCode,resultCode,data);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(listeners != null){
            for(LifecycleListener listener : listeners){
                if(listener != null){
                    listener.onStop2();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(listeners != null){
            for(LifecycleListener listener : listeners){
                if(listener != null){
                    listener.onDestroy2();
                }
            }
        }
    }

    public interface LifecycleListener{
        public void onStart3();
        public void onActivityResult2(int requestCode, int resultCode, Intent data);
        public void onStop2();
        public void onDestroy2();
    }

     public static abstract class LifecycleAdapter implements LifecycleListener{
        @Override
        public void onStart3(){}
        @Override
        public void onActivityResult2(int requestCode, int resultCode, Intent data){}
        @Override
        public void onStop2(){}
        @Override
        public void onDestroy2(){}
    }

}
