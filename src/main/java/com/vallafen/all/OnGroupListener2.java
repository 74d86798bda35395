/*
 * Same shape as OnGroupListener, under the method name onGroupClick2.
 */
package com.vallafen.all;

public interface OnGroupListener2 {
    void onGroupClick2(int position);
}
