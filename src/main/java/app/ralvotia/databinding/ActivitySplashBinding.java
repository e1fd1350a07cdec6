/*
 * A binding for a layout with no variables or expressions. It only tags the root and hands it out
 * typed as a MotionLayout, and every binding hook is a no-op.
 */
package app.ralvotia.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of res/layout/activity_splash.xml, which has no expressions: it hands out its MotionLayout root. */
public class ActivitySplashBinding extends ViewDataBinding {
    public ActivitySplashBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 observed fields because nothing in the layout is bound.
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @NonNull
    @Override
    public MotionLayout getRoot() {
        // The cast assumes the layout's root is a MotionLayout.
        return (MotionLayout) super.getRoot();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since the layout declares no variables.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
