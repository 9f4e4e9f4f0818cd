/*
 * Declares the binding type for the adapter_my_work_image layout and exposes its one ImageView as
 * item. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout, and every
 * bind overload ends in ViewDataBinding.bind. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so callers normally use those and leave the deprecated
 * component variants alone.
 */
package com.quavotix.caricature.maker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavotix.caricature.maker.R;

public abstract class AdapterMyWorkImageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView item;

    /**
     * _localFieldCount goes straight to the base class as the number of observable fields the
     * subclass tracks.
     */
    protected AdapterMyWorkImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView item) {
        super(_bindingComponent, _root, _localFieldCount);
        this.item = item;
    }

    @NonNull
    public static AdapterMyWorkImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdapterMyWorkImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so no parent layout params are applied
        // to the root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_my_work_image, null, false, component);
    }

    @NonNull
    public static AdapterMyWorkImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AdapterMyWorkImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_my_work_image, root, attachToRoot, component);
    }

    public static AdapterMyWorkImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AdapterMyWorkImageBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated from this layout and casts the result to this
        // type.
        return (AdapterMyWorkImageBinding)ViewDataBinding.bind(component, view, R.layout.adapter_my_work_image);
    }
}
