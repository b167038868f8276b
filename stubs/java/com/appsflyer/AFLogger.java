// Stand-in for the AppsFlyer SDK (attribution service, not served by any registry here).
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
    }
}
