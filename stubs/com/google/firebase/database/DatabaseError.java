// Stand-in for Firebase Realtime Database's DatabaseError (Firebase is not served by any registry).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
