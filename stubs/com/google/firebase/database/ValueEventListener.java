/*
 * Stand-in for Firebase Realtime Database, which no registry here serves: an in-memory database
 * on this machine, one per URL, holding only the calls that the app makes. It starts empty, or
 * from the JSON file that the system property "database.seed" names. Listeners are called on
 * the main thread, as the real client does.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
