/*
 * Stand-in for Firebase Storage, which no registry here serves: a bucket is a local folder, and
 * only the calls that the app makes are here. The system property "storage.root" names the
 * folder under which each bucket has its own folder ("default" for the default bucket); with
 * none set, every download fails.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage("default");
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url.replaceFirst("^gs://", "").replaceAll("/+$", ""));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
