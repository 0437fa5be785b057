/*
 * Stand-in for Firebase Remote Config, which no registry here serves: only the calls that the
 * app makes. Defaults come from the app's XML; fetchAndActivate() activates the values of the
 * properties file that the system property "remoteconfig.file" names, which stands for the
 * server. Activated values take precedence over defaults.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /**
     * 0 when the key is absent or its value is not a number.
     */
    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
