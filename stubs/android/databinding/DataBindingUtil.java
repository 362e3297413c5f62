// Replacement for the data binding runtime's DataBindingUtil (android.databinding, not served by the
// registry: the runtime comes with the Android Gradle plugin). setContentView sets the layout as the
// activity's content and binds its root through the app's android.databinding.DataBinderMapper
// (looked up by name, since the stubs are compiled before and without the app's files).
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class DataBindingUtil {

    private static Object mapper;
    private static Method getDataBinder;

    private static synchronized ViewDataBinding bind(View root, int layoutId) {
        try {
            if (mapper == null) {
                Class<?> mapperClass = Class.forName("android.databinding.DataBinderMapper");
                getDataBinder = mapperClass.getMethod("getDataBinder", DataBindingComponent.class, View.class, int.class);
                mapper = mapperClass.getConstructor().newInstance();
            }
            return (ViewDataBinding) getDataBinder.invoke(mapper, null, root, layoutId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind layout " + layoutId, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This stub binds only the last child of the content view, unlike the library, which binds
        // every child the layout added when there is more than one.
        return (T) bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }
}
