// Stand-in for Firebase Realtime Database's DatabaseException (Firebase is not served by any registry).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
