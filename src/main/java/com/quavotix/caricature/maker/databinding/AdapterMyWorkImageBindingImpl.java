/*
 * Concrete binding for the adapter_my_work_image layout: it locates the root ConstraintLayout and
 * the item ImageView, passes item to the base class and registers itself on the root. The layout
 * has no variables or expressions, so the dirty flags only move between 1 (a pass is pending) and
 * 0 (clean), and executeBindings never changes a view.
 */
package com.quavotix.caricature.maker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavotix.caricature.maker.R;

public class AdapterMyWorkImageBindingImpl extends AdapterMyWorkImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags;

    public AdapterMyWorkImageBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        // Two views are collected: slot 0 is the root and slot 1 is the item view from the id
        // table.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AdapterMyWorkImageBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root, 0, (ImageView) bindings[1]);
        // -1 marks everything dirty until invalidateAll narrows it to 1.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to locate the root.
        this.mboundView0.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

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
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * No observable fields exist, so every change id returns false.
     */
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    protected void executeBindings() {
        // No bound expressions; only clear the dirty flags
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // item is the only view located by id and lands in slot 1.
        sViewsWithIds.put(R.id.item, 1);
    }
}
