/*
 * Single-method callback that hands its implementer an item position.
 */
package com.vallafen.all;

public interface OnGroupListener {
    void onGroupClick(int position);
}
