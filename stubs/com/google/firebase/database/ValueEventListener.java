/*
 * Stand-in for ValueEventListener of Firebase Realtime Database (com.google.firebase:firebase-database):
 * told the data at a location or query now and after every change to it.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
