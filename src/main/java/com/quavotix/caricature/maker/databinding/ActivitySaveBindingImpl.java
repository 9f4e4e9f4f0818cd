/*
 * Connects the save screen's views to a SaveActivity.ClickHandler. The constructor collects
 * sixteen views into the base fields, and setClick stores the handler and marks it dirty.
 * executeBindings then installs click listeners that forward each tap to that handler. One
 * mDirtyFlags word, guarded by synchronizing on this, records what must be rebound: bit 1 means
 * the handler changed and bit 2 means a full refresh. Four small listener classes are created once
 * and reused, and each rebind only points them at the current handler.
 */
package com.quavotix.caricature.maker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.BorderMoveView;
import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.SaveActivity;

public class ActivitySaveBindingImpl extends ActivitySaveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots 6 to 15 of the bindings array; the views in slots 0 to 5 have no
     * entry here and are located by mapBindings through their view tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    /**
     * Listener instances are cached here on the first bind with a non-null handler and reused
     * afterwards, so later rebinds only swap the handler they forward to.
     */
    private ActivitySaveBindingImpl.OnClickListenerImpl mClickClickSaveAndroidViewViewOnClickListener;
    private ActivitySaveBindingImpl.OnClickListenerImpl1 mClickClickHomeAndroidViewViewOnClickListener;
    private ActivitySaveBindingImpl.OnClickListenerImpl2 mClickClickBackAndroidViewViewOnClickListener;
    private ActivitySaveBindingImpl.OnClickListenerImpl3 mClickClickShareAndroidViewViewOnClickListener;
    /**
     * Bitmask of pending work: 1 means the click handler changed and 2 means a full refresh.
     * executeBindings acts when either bit is set (mask 3), and the field is only read or written
     * while holding this object's lock.
     */
    private long mDirtyFlags;

    public ActivitySaveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the total number of views gathered into the bindings array, indices 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ActivitySaveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[12], (ConstraintLayout) bindings[15], (ConstraintLayout) bindings[6], (RelativeLayout) bindings[8], (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[9], (ImageView) bindings[10], (BorderMoveView) bindings[11], (RelativeLayout) bindings[7], (RecyclerView) bindings[14], (SeekBar) bindings[13], (TextView) bindings[4], (TextView) bindings[5]);
        // -1 sets every bit so the binding never reads as clean before invalidateAll narrows it.
        this.mDirtyFlags = -1L;
        // Clears the tags mapBindings used to find these views so they no longer hold binding
        // markers.
        this.iconCross.setTag((Object) null);
        this.iconSave.setTag((Object) null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.tvSave.setTag((Object) null);
        this.tvShare.setTag((Object) null);
        // Stores this binding on the root view so a later bind(root) can find it again.
        this.setRootTag(root);
        // Schedules the first executeBindings so listeners are attached even before setClick runs;
        // with no handler set they are all null.
        this.invalidateAll();
    }

    /**
     * True between a setClick or invalidateAll and the next executeBindings, while any dirty bit
     * remains.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only bit 2 is set, but executeBindings tests mask 3, so a full refresh still
            // reinstalls every listener.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    /**
     * No observable objects are tracked (local field count 0), so no field change ever triggers a
     * rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the click handler; any other id returns false to signal it was not
        // handled here.
        if (1 == variableId) {
            this.setClick((SaveActivity.ClickHandler) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setClick(@Nullable SaveActivity.ClickHandler Click) {
        this.mClick = Click;
        synchronized (this) {
            // Sets bit 1 under the lock before the rebind request, so the next executeBindings
            // sees the new handler.
            this.mDirtyFlags |= 1L;
        }

        // Notifies property-change callbacks registered on this binding for property id 1.
        this.notifyPropertyChanged(1);
        this.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Snapshots and clears the flags in one locked step, so a setClick arriving mid-bind
            // sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        SaveActivity.ClickHandler click = this.mClick;
        ActivitySaveBindingImpl.OnClickListenerImpl clickClickSaveAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickBackAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickHomeAndroidViewViewOnClickListener = null;
        ActivitySaveBindingImpl.OnClickListenerImpl3 clickClickShareAndroidViewViewOnClickListener = null;
        // Listeners are prepared only when something changed and a handler exists; with a null
        // handler all four locals stay null.
        if ((dirtyFlags & 3L) != 0L && click != null) {
            clickClickSaveAndroidViewViewOnClickListener = this.mClickClickSaveAndroidViewViewOnClickListener;
            if (clickClickSaveAndroidViewViewOnClickListener == null) {
                clickClickSaveAndroidViewViewOnClickListener = new ActivitySaveBindingImpl.OnClickListenerImpl();
                this.mClickClickSaveAndroidViewViewOnClickListener = clickClickSaveAndroidViewViewOnClickListener;
            }

            // setValue returns the same instance for a non-null handler, so the cached object is
            // both retargeted and used.
            clickClickSaveAndroidViewViewOnClickListener = clickClickSaveAndroidViewViewOnClickListener.setValue(click);
            clickClickHomeAndroidViewViewOnClickListener = this.mClickClickHomeAndroidViewViewOnClickListener;
            if (clickClickHomeAndroidViewViewOnClickListener == null) {
                clickClickHomeAndroidViewViewOnClickListener = new ActivitySaveBindingImpl.OnClickListenerImpl1();
                this.mClickClickHomeAndroidViewViewOnClickListener = (ActivitySaveBindingImpl.OnClickListenerImpl1) clickClickHomeAndroidViewViewOnClickListener;
            }

            clickClickHomeAndroidViewViewOnClickListener = ((ActivitySaveBindingImpl.OnClickListenerImpl1) clickClickHomeAndroidViewViewOnClickListener).setValue(click);
            clickClickBackAndroidViewViewOnClickListener = this.mClickClickBackAndroidViewViewOnClickListener;
            if (clickClickBackAndroidViewViewOnClickListener == null) {
                clickClickBackAndroidViewViewOnClickListener = new ActivitySaveBindingImpl.OnClickListenerImpl2();
                this.mClickClickBackAndroidViewViewOnClickListener = (ActivitySaveBindingImpl.OnClickListenerImpl2) clickClickBackAndroidViewViewOnClickListener;
            }

            clickClickBackAndroidViewViewOnClickListener = ((ActivitySaveBindingImpl.OnClickListenerImpl2) clickClickBackAndroidViewViewOnClickListener).setValue(click);
            clickClickShareAndroidViewViewOnClickListener = this.mClickClickShareAndroidViewViewOnClickListener;
            if (clickClickShareAndroidViewViewOnClickListener == null) {
                clickClickShareAndroidViewViewOnClickListener = new ActivitySaveBindingImpl.OnClickListenerImpl3();
                this.mClickClickShareAndroidViewViewOnClickListener = clickClickShareAndroidViewViewOnClickListener;
            }

            clickClickShareAndroidViewViewOnClickListener = clickClickShareAndroidViewViewOnClickListener.setValue(click);
        }

        // Also runs when click is null, which removes earlier click handling. Example:
        // setClick(null) sets bit 1, dirtyFlags & 3 is 1, and every view receives a null listener.
        if ((dirtyFlags & 3L) != 0L) {
            // iconCross and mboundView1 share the same back listener instance.
            this.iconCross.setOnClickListener(clickClickBackAndroidViewViewOnClickListener);
            // iconSave is wired to clickHome, not to clickSave.
            this.iconSave.setOnClickListener(clickClickHomeAndroidViewViewOnClickListener);
            this.mboundView1.setOnClickListener(clickClickBackAndroidViewViewOnClickListener);
            this.tvSave.setOnClickListener(clickClickSaveAndroidViewViewOnClickListener);
            this.tvShare.setOnClickListener(clickClickShareAndroidViewViewOnClickListener);
        }

    }

    static {
        sIncludes = null;
        // Maps view ids to their index in the bindings array
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clHeader, 6);
        sViewsWithIds.put(R.id.rlParent, 7);
        sViewsWithIds.put(R.id.clRatio, 8);
        sViewsWithIds.put(R.id.ivUser, 9);
        sViewsWithIds.put(R.id.ivUserBlur, 10);
        sViewsWithIds.put(R.id.ivUserBorder, 11);
        sViewsWithIds.put(R.id.clFitOption, 12);
        sViewsWithIds.put(R.id.seekBarBlur, 13);
        sViewsWithIds.put(R.id.rvFit, 14);
        sViewsWithIds.put(R.id.clFooter, 15);
    }

    /**
     * Forwards taps to ClickHandler.clickSave; attached to tvSave.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private SaveActivity.ClickHandler value;

        public OnClickListenerImpl() {
        }

        /**
         * Returns null for a null handler so the caller installs no listener at all.
         */
        public ActivitySaveBindingImpl.OnClickListenerImpl setValue(SaveActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.clickSave(view);
        }
    }

    /**
     * Forwards taps to ClickHandler.clickHome; attached to iconSave.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SaveActivity.ClickHandler value;

        public OnClickListenerImpl1() {
        }

        public ActivitySaveBindingImpl.OnClickListenerImpl1 setValue(SaveActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.clickHome(view);
        }
    }

    /**
     * Forwards taps to ClickHandler.clickBack; attached to both iconCross and mboundView1.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private SaveActivity.ClickHandler value;

        public OnClickListenerImpl2() {
        }

        public ActivitySaveBindingImpl.OnClickListenerImpl2 setValue(SaveActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.clickBack(view);
        }
    }

    /**
     * Forwards taps to ClickHandler.clickShare; attached to tvShare.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private SaveActivity.ClickHandler value;

        public OnClickListenerImpl3() {
        }

        public ActivitySaveBindingImpl.OnClickListenerImpl3 setValue(SaveActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View view) {
            this.value.clickShare(view);
        }
    }
}
