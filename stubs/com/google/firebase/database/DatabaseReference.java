/*
 * Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory database
 * on this machine, one per URL, holding only the calls that the app makes. It starts empty, or
 * from the JSON file that the system property "database.seed" names. Listeners are called on
 * the main thread, as the real client does.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * A child under a new unique key; later keys sort after earlier ones.
     */
    public DatabaseReference push() {
        return child(database.newKey());
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(new FirebaseDatabase.ValueWatcher(database, path, listener));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.watch(new FirebaseDatabase.ChildWatcher(database, path, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unwatch(listener);
    }
}
