// Stands in for App Inventor's EventDispatcher: App Inventor, the host that loads this
// extension, is served by no registry here.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    private EventDispatcher() {
    }

    /**
     * Hands the event to the screen that holds the component; true when the screen handled it.
     */
    public static boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object... args) {
        return component.form.dispatchEvent(component, eventName, args);
    }
}
