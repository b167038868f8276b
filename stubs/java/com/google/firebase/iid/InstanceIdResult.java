// Stand-in for Firebase Instance ID (not served by any registry here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
