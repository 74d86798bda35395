/*
 * Stand-in for DatabaseError of Firebase Realtime Database (com.google.firebase:firebase-database):
 * only the type that ValueEventListener.onCancelled names. The local tree never cancels a
 * listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
