// Stands in for App Inventor's Form: App Inventor, the host that loads this extension, is served
// by no registry here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * The screen: an Activity that is the container of its components and receives their events.
 */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }

    /**
     * Runs the screen's event block for eventName of the component, if it has one; a screen
     * handles the events it has blocks for by overriding this, and returns true for those.
     */
    public boolean dispatchEvent(AndroidNonvisibleComponent component, String eventName, Object[] args) {
        return false;
    }
}
