/*
 * Factory for actions: each call returns a new, empty CustomAction.
 */
package com.xiaomi.analytics;

public class Actions {

    public static CustomAction newCustomAction() {
        return new CustomAction();
    }
}
