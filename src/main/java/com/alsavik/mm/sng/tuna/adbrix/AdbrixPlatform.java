/*
 * Lazily created singleton whose purchase, first-time-experience and retention hooks, each offered
 * with one or two string arguments, all have empty bodies, so every call returns without effect.
 */
package com.alsavik.mm.sng.tuna.adbrix;

public class AdbrixPlatform {
    private static AdbrixPlatform itsMe;

    public AdbrixPlatform() {
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static AdbrixPlatform getInstance() {
        if (itsMe == null) {
            itsMe = new AdbrixPlatform();
        }
        return itsMe;
    }

    public void buy(final String info) {
    }

    public void buy(final String productId, final String productName) {
    }

    public void firstTimeExperience(final String name) {
    }

    public void firstTimeExperience(final String name, final String info) {
    }

    public void retention(final String name) {
    }

    public void retention(final String name, final String info) {
    }
}
