/*
 * A callback with no arguments, invoked to signal a refresh.
 */
package com.example.habib.moviehunt.callbacks;

public interface RefreshListener {
    void onRefresh();
}
