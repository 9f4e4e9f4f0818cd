/*
 * Gives typed access to the my-work screen layout: a header, a title and a RecyclerView, plus a
 * bindable MyWorkActivity.ClickHandler. The static inflate and bind methods all end in the data
 * binding library's inflateInternal or bind with R.layout.activity_my_work and cast the result to
 * this type. Subclasses supply setClick, which must store the handler in mClick so that getClick
 * returns it.
 */
package com.quavotix.caricature.maker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.mywork.MyWorkActivity;

public abstract class ActivityMyWorkBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final RecyclerView rvMyWork;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected MyWorkActivity.ClickHandler mClick;

  /**
   * The subclass passes views in this order from its slot array, so changing the parameter order
   * means changing that call too.
   */
  protected ActivityMyWorkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHeader, RecyclerView rvMyWork, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeader = clHeader;
    this.rvMyWork = rvMyWork;
    this.tvTitle = tvTitle;
  }

  /**
   * The version in ActivityMyWorkBindingImpl also marks the binding dirty and asks for a rebind,
   * so the view listeners follow the new handler.
   */
  public abstract void setClick(@Nullable MyWorkActivity.ClickHandler click);

  @Nullable
  public MyWorkActivity.ClickHandler getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the library's default binding component and inflates without a parent.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root as well as returned.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast depends on the library building a binding of this type for activity_my_work.
    return (ActivityMyWorkBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_work, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityMyWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false gives a detached view hierarchy.
    return (ActivityMyWorkBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_work, null, false, bindingComponent);
  }

  /**
   * Binds a view that has already been inflated from activity_my_work, using the default
   * component.
   */
  public static ActivityMyWorkBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyWorkBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityMyWorkBinding)bind(bindingComponent, view, R.layout.activity_my_work);
  }
}
