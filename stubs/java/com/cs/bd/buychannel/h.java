// Stand-in for the maker's private buy-channel SDK: told when the user's buy channel changes.
package com.cs.bd.buychannel;

public interface h {
    void a(String buyChannel);
}
