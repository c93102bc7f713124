package com.cs.bd.b.a;

/**
 * Stand-in for the maker's consent SDK (not available): the callback types of its requests.
 */
public class a_2 {

    /** Answer of the consent check. */
    public interface b_2 {
        void a(boolean needShow);
    }

    /** Answer of a data-deletion request: errorCode 0 and isOKGo true when it went through. */
    public interface c {
        void a(int errorCode, boolean isOKGo);
    }
}
