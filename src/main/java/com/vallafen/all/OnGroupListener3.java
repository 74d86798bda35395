/*
 * Declares the same onGroupClick2 method as OnGroupListener2, as a separate type.
 */
package com.vallafen.all;

public interface OnGroupListener3 {
    void onGroupClick2(int position);
}
