// Working in-process replacement of a Firebase realtime database reference: setValue stores the
// object's JSON tree (null removes the node), a single-value listener is called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void setValue(Object value) {
        synchronized (database.nodes) {
            if (value == null) {
                database.nodes.remove(path);
            } else {
                database.nodes.put(path, new Gson().toJsonTree(value));
            }
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final JsonElement node;
        synchronized (database.nodes) {
            node = database.nodes.get(path);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }
}
