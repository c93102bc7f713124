// Plain stand-in for the GIF library pl.droidsonroids.gif (its native decoder can't load on
// the Robolectric host): told each time a loop of the animation ends.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
