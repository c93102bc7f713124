package com.cs.bd.b.a;

/**
 * Stand-in for the maker's consent SDK (not available): its start-up settings, as GdprManager
 * fills them in: a(cid), b(debug), a(oldUser).
 */
public class c {

    public int cid;
    public boolean debug;
    public boolean oldUser;

    public c a(int cid) {
        this.cid = cid;
        return this;
    }

    public c b(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Whether this user installed before consent was asked (an upgrading user). */
    public c a(boolean oldUser) {
        this.oldUser = oldUser;
        return this;
    }
}
