/*
 * Keeps the auth screen's views and an AuthViewModel in step in both directions. The constructor
 * finds the views and wires the clicks to onNext and skip. It also adds a TextWatcher and a page
 * listener that push the user's edits into the model's LiveData. Changes going the other way are
 * kept as bits in mDirtyFlags: setAuthViewModel, invalidateAll and onFieldChange set bits and ask
 * for a rebind. executeBindings then takes and clears the bits under the lock, re-registers both
 * LiveData and writes only the views whose inputs changed.
 */
package app.ralvotia.databinding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import app.ralvotia.BR;
import app.ralvotia.R;
import app.ralvotia.viewmodels.AuthViewModel;

/**
 * Binding of res/layout/activity_auth.xml:
 *   introPager  adapter="@{authViewModel.authPagerAdapter}"  currentItem="@={authViewModel.currentItem}"
 *   tvNext      android:text="@={authViewModel.textViewText}"
 *   llNext      android:onClick="@{() -> authViewModel.onNext()}"
 *   tvSkip      android:onClick="@{() -> authViewModel.skip()}"
 */
public class ActivityAuthBinding extends ViewDataBinding {
    /**
     * These local field ids go to updateLiveDataRegistration and come back as localFieldId in
     * onFieldChange, which uses them to pick a dirty bit.
     */
    private static final int FIELD_TEXT = 0;
    private static final int FIELD_ITEM = 1;
    /**
     * There is one bit for each input: text, current page and view model. DIRTY_ALL is 1|2|4 = 7.
     */
    private static final long DIRTY_TEXT = 0x1L, DIRTY_ITEM = 0x2L, DIRTY_VM = 0x4L, DIRTY_ALL = 0x7L;

    @NonNull public final LinearLayout llNext;
    @NonNull public final ViewPager introPager;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvSubTitle;
    @NonNull public final TextView tvNext;
    @NonNull public final TextView tvSkip;

    @Nullable protected AuthViewModel mAuthViewModel;
    /**
     * Starts with every bit set, so the first executeBindings writes every view.
     */
    private long mDirtyFlags = DIRTY_ALL;

    public ActivityAuthBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 is the number of observed fields, which matches FIELD_TEXT and FIELD_ITEM.
        super(bindingComponent, root, 2);
        llNext = root.findViewById(R.id.llNext);
        introPager = root.findViewById(R.id.introPager);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvSubTitle = root.findViewById(R.id.tvSubTitle);
        tvNext = root.findViewById(R.id.tvNext);
        tvSkip = root.findViewById(R.id.tvSkip);
        // Reads mAuthViewModel at click time, so a model set later is used, and a click before any
        // model is set does nothing.
        llNext.setOnClickListener(v -> { if (mAuthViewModel != null) mAuthViewModel.onNext(); });
        tvSkip.setOnClickListener(v -> { if (mAuthViewModel != null) mAuthViewModel.skip(); });
        tvNext.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (mAuthViewModel == null) return;
                MutableLiveData<String> text = mAuthViewModel.getTextViewText();
                // Writes only when the text differs. When executeBindings sets tvNext, this
                // watcher fires with the same value and does not write it back, which avoids a
                // loop.
                if (!TextUtils.equals(s, text.getValue())) text.setValue(s.toString());
            }
        });
        introPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                if (mAuthViewModel == null) return;
                MutableLiveData<Integer> item = mAuthViewModel.getCurrentItem();
                // Uses the same guard for the pager. A page chosen by setCurrentItem in
                // executeBindings arrives here equal to the value and writes nothing, while a null
                // value is always filled in.
                if (item.getValue() == null || item.getValue() != position) item.setValue(position);
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    public void setAuthViewModel(@Nullable AuthViewModel authViewModel) {
        mAuthViewModel = authViewModel;
        // The bits are set and cleared under this lock, so a bit set while executeBindings runs is
        // kept for the next pass.
        synchronized (this) { mDirtyFlags |= DIRTY_VM; }
        notifyPropertyChanged(BR.authViewModel);
        super.requestRebind();
    }

    @Nullable
    public AuthViewModel getAuthViewModel() {
        return mAuthViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, telling the caller that the variable does not belong to this
        // binding.
        if (variableId != BR.authViewModel) return false;
        setAuthViewModel((AuthViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) { mDirtyFlags = DIRTY_ALL; }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set, for example 7 straight after construction.
        synchronized (this) { return mDirtyFlags != 0; }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // FIELD_TEXT (0) maps to bit 1 and FIELD_ITEM (1) maps to bit 2. Any other id maps to 0
        // and returns false, so nothing is marked for rebinding.
        long flag = localFieldId == FIELD_TEXT ? DIRTY_TEXT : localFieldId == FIELD_ITEM ? DIRTY_ITEM : 0;
        synchronized (this) { mDirtyFlags |= flag; }
        return flag != 0;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Takes a snapshot of the bits and clears them in one step.
        synchronized (this) { dirty = mDirtyFlags; mDirtyFlags = 0; }
        AuthViewModel vm = mAuthViewModel;
        MutableLiveData<String> text = vm == null ? null : vm.getTextViewText();
        MutableLiveData<Integer> item = vm == null ? null : vm.getCurrentItem();
        // Registers on every pass, even when vm is null, so the observed LiveData always belong to
        // the current model.
        updateLiveDataRegistration(FIELD_TEXT, text);
        updateLiveDataRegistration(FIELD_ITEM, item);
        // The adapter is replaced only when the model itself changes, not on text or page changes.
        if ((dirty & DIRTY_VM) != 0 && vm != null) introPager.setAdapter(vm.getAuthPagerAdapter());
        // Compares before calling setText, so the TextWatcher is not triggered without need.
        if ((dirty & (DIRTY_TEXT | DIRTY_VM)) != 0 && text != null && !TextUtils.equals(tvNext.getText(), text.getValue())) {
            tvNext.setText(text.getValue());
        }
        // Skips a null value and the page already shown. For example, a value of 2 with the pager
        // on 1 moves the pager to page 2.
        if ((dirty & (DIRTY_ITEM | DIRTY_VM)) != 0 && item != null && item.getValue() != null
                && introPager.getCurrentItem() != item.getValue()) {
            introPager.setCurrentItem(item.getValue());
        }
    }
}
