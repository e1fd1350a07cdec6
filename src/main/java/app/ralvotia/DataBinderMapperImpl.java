/*
 * Lets the data binding runtime turn a layout id, or the tag on a bound layout's root, into this
 * app's generated bindings. Only two layouts are known here, and any other id, tag or variable id
 * gets a null or 0 answer.
 */
package app.ralvotia;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ralvotia.databinding.ActivityAuthBinding;
import app.ralvotia.databinding.ActivitySplashBinding;

/** Maps the app's two bound layouts to their bindings, as the data binding compiler would. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each known id builds its binding over the root view that has already been inflated. An
        // unknown id falls through to null.
        if (layoutId == R.layout.activity_auth) return new ActivityAuthBinding(component, view);
        if (layoutId == R.layout.activity_splash) return new ActivitySplashBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Neither layout is bound over several root views, so every multi-root request returns
        // null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Tags are matched as exact strings. For example, "layout/activity_auth_0" gives
        // R.layout.activity_auth, and any other tag gives 0, meaning no bound layout.
        if ("layout/activity_auth_0".equals(tag)) return R.layout.activity_auth;
        if ("layout/activity_splash_0".equals(tag)) return R.layout.activity_splash;
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Maps BR ids back to their names, so 1 gives "authViewModel" and 0 gives "_all". Any
        // other id gives null.
        return localId == BR.authViewModel ? "authViewModel" : localId == BR._all ? "_all" : null;
    }
}
