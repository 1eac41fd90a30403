// Stands in for App Inventor's ComponentContainer: App Inventor, the host that loads this
// extension, is served by no registry here.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * What a component is created in: the screen it belongs to and its Android context.
 */
public interface ComponentContainer {
    Form $form();

    Activity $context();
}
