/*
 * A callback that reports a selection by its media type code.
 */
package com.example.habib.moviehunt.callbacks;

public interface SelectionListener {
    void onItemSelected(int mediaType);
}
