/*
 * Stand-in for DatabaseReference of Firebase Realtime Database (com.google.firebase:firebase-database):
 * a location in the in-memory tree of FirebaseDatabase; setValue writes there and tells the
 * listeners whose data it changes.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, false, null, 0);
    }

    public DatabaseReference child(String pathString) {
        // Keys holding . # $ [ or ] pass here; Firebase rejects such paths.
        String[] more = split(pathString);
        String[] joined = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    /** Writes value (String, Boolean, a number, a Map, a List or a bean) here; null removes. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    static String[] split(String pathString) {
        List<String> parts = new ArrayList<>();
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
