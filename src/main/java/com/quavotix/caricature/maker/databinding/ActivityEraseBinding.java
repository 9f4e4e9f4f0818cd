/*
 * Gives code holding the binding the erase layout's views as fields instead of findViewById
 * lookups, plus the click handler. The constructor only stores what it is given. Every view field
 * is final and @NonNull, so each reference is set once and is expected never to be null. mClick is
 * the one field that can change, and only through setClick.
 */
package com.quavotix.caricature.maker.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.quavotix.caricature.maker.EraseActivity;

/**
 * Binding for R.layout.activity_erase. It exposes sixteen views and the click variable; the
 * subclass supplies setClick and the rebinding.
 */
public abstract class ActivityEraseBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  @NonNull
  public final ConstraintLayout clDrawEraser;

  @NonNull
  public final ConstraintLayout clFooter;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ConstraintLayout clManualOption;

  @NonNull
  public final ImageView iconCross;

  @NonNull
  public final TextView iconDone;

  @NonNull
  public final ImageView ivUserImage;

  @NonNull
  public final RelativeLayout rlManual;

  @NonNull
  public final SeekBar seekBarSize;

  @NonNull
  public final ConstraintLayout topParent;

  @NonNull
  public final TextView tvAutoErase;

  @NonNull
  public final TextView tvDraw;

  @NonNull
  public final TextView tvEraser;

  @NonNull
  public final TextView tvManualErase;

  @NonNull
  public final TextView tvNext;

  @Bindable
  protected EraseActivity.ClickHandler mClick;

  protected ActivityEraseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, ConstraintLayout clDrawEraser, ConstraintLayout clFooter,
      ConstraintLayout clHeader, ConstraintLayout clManualOption, ImageView iconCross,
      TextView iconDone, ImageView ivUserImage, RelativeLayout rlManual, SeekBar seekBarSize,
      ConstraintLayout topParent, TextView tvAutoErase, TextView tvDraw, TextView tvEraser,
      TextView tvManualErase, TextView tvNext) {
    // The binding component, root view and local field count go to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.clDrawEraser = clDrawEraser;
    this.clFooter = clFooter;
    this.clHeader = clHeader;
    this.clManualOption = clManualOption;
    this.iconCross = iconCross;
    this.iconDone = iconDone;
    this.ivUserImage = ivUserImage;
    this.rlManual = rlManual;
    this.seekBarSize = seekBarSize;
    this.topParent = topParent;
    this.tvAutoErase = tvAutoErase;
    this.tvDraw = tvDraw;
    this.tvEraser = tvEraser;
    this.tvManualErase = tvManualErase;
    this.tvNext = tvNext;
  }

  /**
   * Nullable, so passing null clears the handler.
   */
  public abstract void setClick(@Nullable EraseActivity.ClickHandler click);
}
