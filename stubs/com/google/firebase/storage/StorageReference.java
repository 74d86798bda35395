/*
 * Stand-in for StorageReference of Firebase Storage (com.google.firebase:firebase-storage):
 * a path in the bucket, which is the file of that path under the folder named by the system
 * property firebase.storage.dir (default stubs/data/storage). Glide reads it through
 * StorageImageLoader.
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    // "" for the root, else e.g. "Images/panadol.png"
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(joined.toString());
    }

    File file() {
        return new File(System.getProperty("firebase.storage.dir", "stubs/data/storage"), path);
    }
}
