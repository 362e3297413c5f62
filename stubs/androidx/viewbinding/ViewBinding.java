// Replacement for androidx.viewbinding.ViewBinding (the view binding runtime, not served by the
// registry: it comes with the Android Gradle plugin's repository). A generated binding of a layout.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
