/*
 * Gives typed access to the save screen layout: fourteen views and a bindable
 * SaveActivity.ClickHandler. These include header and footer containers, the user image shown
 * plain, blurred and with a BorderMoveView border, a fit-option list and a blur seek bar. The
 * static inflate and bind methods all go through the data binding library with
 * R.layout.activity_save and cast the result to this type. Subclasses supply setClick, which is
 * expected to store the handler in mClick for getClick.
 */
package com.quavotix.caricature.maker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotix.caricature.maker.BorderMoveView;
import com.quavotix.caricature.maker.R;
import com.quavotix.caricature.maker.SaveActivity;

public abstract class ActivitySaveBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFitOption;

  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * Declared as a RelativeLayout even though its name starts with cl, like the ConstraintLayout
   * fields; it is typed by the view the layout declares.
   */
  @NonNull
  public final RelativeLayout clRatio;

  @NonNull
  public final ImageView iconCross;

  @NonNull
  public final ImageView iconSave;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final ImageView ivUserBlur;

  /**
   * A custom view type from this app rather than a platform ImageView, so the layout must declare
   * this exact class for the cast in the subclass to succeed.
   */
  @NonNull
  public final BorderMoveView ivUserBorder;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final RecyclerView rvFit;

  @NonNull
  public final SeekBar seekBarBlur;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvShare;

  /**
   * Only a subclass's setClick should write this field, so the pending-bind state stays in step
   * with it.
   */
  @Bindable
  protected SaveActivity.ClickHandler mClick;

  /**
   * A subclass passes views from its slot array in exactly this order. Two consecutive parameters
   * of the same type, such as ivUser and ivUserBlur, could be swapped without any compile error.
   */
  protected ActivitySaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFitOption, ConstraintLayout clFooter, ConstraintLayout clHeader,
      RelativeLayout clRatio, ImageView iconCross, ImageView iconSave, ImageView ivUser,
      ImageView ivUserBlur, BorderMoveView ivUserBorder, RelativeLayout rlParent,
      RecyclerView rvFit, SeekBar seekBarBlur, TextView tvSave, TextView tvShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFitOption = clFitOption;
    this.clFooter = clFooter;
    this.clHeader = clHeader;
    this.clRatio = clRatio;
    this.iconCross = iconCross;
    this.iconSave = iconSave;
    this.ivUser = ivUser;
    this.ivUserBlur = ivUserBlur;
    this.ivUserBorder = ivUserBorder;
    this.rlParent = rlParent;
    this.rvFit = rvFit;
    this.seekBarBlur = seekBarBlur;
    this.tvSave = tvSave;
    this.tvShare = tvShare;
  }

  /**
   * Implementations decide how the new handler reaches the views' listeners, typically by
   * scheduling a rebind.
   */
  public abstract void setClick(@Nullable SaveActivity.ClickHandler click);

  @Nullable
  public SaveActivity.ClickHandler getClick() {
    return mClick;
  }

  @NonNull
  public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated hierarchy is also added to root.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast relies on the library producing this binding type for activity_save.
    return (ActivitySaveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_save, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivitySaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return (ActivitySaveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_save, null, false, bindingComponent);
  }

  /**
   * For a view already inflated from activity_save, using the default binding component.
   */
  public static ActivitySaveBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySaveBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivitySaveBinding)bind(bindingComponent, view, R.layout.activity_save);
  }
}
