package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for the view binding runtime's interface (no served artifact holds it): PowerMenu's
 * generated layout bindings implement it, so it must be present when a menu is built.
 */
public interface ViewBinding {
    View getRoot();
}
