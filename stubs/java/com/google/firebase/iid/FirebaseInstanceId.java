// Plain stand-in for Firebase instance ids (Google service, not rebuilt). Without Google's
// servers no token is ever issued, so getToken answers null, as Firebase does before it has one.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
