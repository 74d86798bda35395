/*
 * Stand-in for FirebaseStorage of Firebase Storage (com.google.firebase:firebase-storage):
 * the bucket is a local folder, named by the system property firebase.storage.dir
 * (default stubs/data/storage) at the time a file is read.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
