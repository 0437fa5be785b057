/*
 * Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory database
 * on this machine, one per URL, holding only the calls that the app makes. It starts empty, or
 * from the JSON file that the system property "database.seed" names. Listeners are called on
 * the main thread, as the real client does.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
