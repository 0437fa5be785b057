/*
 * Stand-in for Firebase Storage, which no registry here serves: a bucket is a local folder, and
 * only the calls that the app makes are here. The system property "storage.root" names the
 * folder under which each bucket has its own folder ("default" for the default bucket); with
 * none set, every download fails.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Copies the object into destination; the task fails when the object does not exist.
     */
    public FileDownloadTask getFile(File destination) {
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        String root = System.getProperty("storage.root");
        File object = new File(new File(root == null ? "" : root, bucket), path);
        try {
            if (root == null || !object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + bucket + "/" + path);
            }
            File part = File.createTempFile(destination.getName(), ".part", destination.getParentFile());
            Files.copy(object.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }
}
