/*
 * Stand-in for the app's ad configuration: only the slot that the screens name.
 */
package com.mivorio.dev623845.app666647;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Slot {
        CONTENT
    }
}
