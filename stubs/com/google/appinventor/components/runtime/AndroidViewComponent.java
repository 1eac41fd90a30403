// Stands in for App Inventor's AndroidViewComponent: App Inventor, the host that loads this
// extension, is served by no registry here.
package com.google.appinventor.components.runtime;

import android.view.View;

/**
 * A component shown on the screen, such as an arrangement, through its Android view.
 */
public abstract class AndroidViewComponent {
    public abstract View getView();
}
