// Stands in for App Inventor's AndroidNonvisibleComponent: App Inventor, the host that loads
// this extension, is served by no registry here.
package com.google.appinventor.components.runtime;

/**
 * A component with no view of its own, kept by the screen it was created on.
 */
public abstract class AndroidNonvisibleComponent {
    protected final Form form;

    protected AndroidNonvisibleComponent(Form form) {
        this.form = form;
    }
}
