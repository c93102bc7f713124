package com.app.viewability.tracking;

/**
 * The part a view plays in one walk of the view tree.
 */
public enum ViewType {
    /** A window's root holding an ad view. */
    ROOT_VIEW,
    /** An ad view or one of its ancestors. */
    PARENT_VIEW,
    /** Drawn after an ad view, so it may cover it. */
    OBSTRUCTION_VIEW,
    /** Drawn before any ad view, so beneath it; not reported. */
    UNDERLYING_VIEW
}
