/*
 * Stand-in for DatabaseException of Firebase Realtime Database (com.google.firebase:firebase-database):
 * thrown, as there, when a value cannot be read as the class asked for.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
