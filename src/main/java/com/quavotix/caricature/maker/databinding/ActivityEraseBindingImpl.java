/*
 * Connects the erase screen's layout to an EraseActivity.ClickHandler. The constructor gathers 18
 * views into slots, passes 16 of them to the superclass, keeps two image views itself, clears the
 * tags on slots 0 to 9 and schedules a first bind. Setting a handler through setClick or
 * setVariable sets a dirty bit and asks for a rebind. executeBindings then reads and clears the
 * dirty bits under a lock and, when either bit is set, gives nine clickable views listeners that
 * it caches and reuses. Each of the eight listener classes forwards a click to one handler method,
 * and a null handler clears every listener.
 */
package com.quavotix.caricature.maker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavotix.caricature.maker.R;

public class ActivityEraseBindingImpl extends ActivityEraseBinding  {

    /**
     * Always null, since the layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the view ids of views that are found by id to their slots, 10 to 17, in the bindings
     * array. Slots 0 to 9 hold the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clHeader, 10);
        sViewsWithIds.put(R.id.ivUserImage, 11);
        sViewsWithIds.put(R.id.rlManual, 12);
        sViewsWithIds.put(R.id.clManualOption, 13);
        sViewsWithIds.put(R.id.seekBarSize, 14);
        sViewsWithIds.put(R.id.clDrawEraser, 15);
        sViewsWithIds.put(R.id.clFooter, 16);
        sViewsWithIds.put(R.id.adView, 17);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Kept only here because it is not among the views passed to the superclass. It gets the help
     * listener, while mboundView1 gets the back listener.
     */
    @NonNull
    private final android.widget.ImageView mboundView5;
    // variables
    private OnClickListenerImpl mClickClickHelpAndroidViewViewOnClickListener;
    /**
     * Each cached listener is made the first time a non-null handler is bound and is reused on
     * later binds; setValue only swaps the handler it holds.
     */
    private OnClickListenerImpl1 mClickClickAutoAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mClickClickManualAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mClickClickDoneAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mClickClickBackAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mClickClickNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mClickClickEraseAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mClickClickDrawAndroidViewViewOnClickListener;

    public ActivityEraseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the slot array: the highest slot is 17, so 17 + 1 = 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityEraseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields that are watched, which is why onFieldChange
        // always returns false. The casts depend on each slot index matching the view type the
        // layout puts there.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.SeekBar) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags here, after the views are mapped, leaves them free for other uses of
        // View.setTag.
        this.iconCross.setTag(null);
        this.iconDone.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.topParent.setTag(null);
        this.tvAutoErase.setTag(null);
        this.tvDraw.setTag(null);
        this.tvEraser.setTag(null);
        this.tvManualErase.setTag(null);
        this.tvNext.setTag(null);
        // Stores this binding on the root view so that it can be looked up again from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass attaches the listeners, even
        // before any handler is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1 bit. Nothing is lost, because
                // executeBindings tests the mask 0x3, which covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a bind has been requested but has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout declares. A value of another type than
        // ClickHandler makes the cast throw ClassCastException.
        if (1 == variableId) {
            setClick((com.quavotix.caricature.maker.EraseActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(@Nullable com.quavotix.caricature.maker.EraseActivity.ClickHandler Click) {
        // The field is written before the dirty bit is set, so a bind that sees the bit also sees
        // the new handler.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 1 as setVariable, so observers of the binding learn that the handler
        // changed.
        notifyPropertyChanged(1);
        // Only schedules a bind; the listeners change when executeBindings runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a copy and clearing it under the same lock means a setClick made during this
            // pass sets a new bit and triggers a second pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavotix.caricature.maker.EraseActivity.ClickHandler click = mClick;
        android.view.View.OnClickListener clickClickHelpAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickAutoAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickManualAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickDoneAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickBackAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickNextAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickEraseAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickClickDrawAndroidViewViewOnClickListener = null;

        // Example: after setClick(h) the flags are 0x1, and 0x1 & 0x3 = 1 is nonzero, so all eight
        // listeners are rebuilt. If click is null, the locals stay null and the second block
        // clears every listener.
        if ((dirtyFlags & 0x3L) != 0) {
                if (click != null) {
                    // read click::clickHelp
                    clickClickHelpAndroidViewViewOnClickListener = (((mClickClickHelpAndroidViewViewOnClickListener == null) ? (mClickClickHelpAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickClickHelpAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickAuto
                    clickClickAutoAndroidViewViewOnClickListener = (((mClickClickAutoAndroidViewViewOnClickListener == null) ? (mClickClickAutoAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickClickAutoAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickManual
                    clickClickManualAndroidViewViewOnClickListener = (((mClickClickManualAndroidViewViewOnClickListener == null) ? (mClickClickManualAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mClickClickManualAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickDone
                    clickClickDoneAndroidViewViewOnClickListener = (((mClickClickDoneAndroidViewViewOnClickListener == null) ? (mClickClickDoneAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mClickClickDoneAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickBack
                    clickClickBackAndroidViewViewOnClickListener = (((mClickClickBackAndroidViewViewOnClickListener == null) ? (mClickClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mClickClickBackAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickNext
                    clickClickNextAndroidViewViewOnClickListener = (((mClickClickNextAndroidViewViewOnClickListener == null) ? (mClickClickNextAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mClickClickNextAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickErase
                    clickClickEraseAndroidViewViewOnClickListener = (((mClickClickEraseAndroidViewViewOnClickListener == null) ? (mClickClickEraseAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mClickClickEraseAndroidViewViewOnClickListener).setValue(click));
                    // read click::clickDraw
                    clickClickDrawAndroidViewViewOnClickListener = (((mClickClickDrawAndroidViewViewOnClickListener == null) ? (mClickClickDrawAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mClickClickDrawAndroidViewViewOnClickListener).setValue(click));
                }
        }
        // Same test as above. The listeners are worked out first and then all nine views are set
        // in one block.
        if ((dirtyFlags & 0x3L) != 0) {
            this.iconCross.setOnClickListener(clickClickBackAndroidViewViewOnClickListener);
            this.iconDone.setOnClickListener(clickClickDoneAndroidViewViewOnClickListener);
            // The header close icon and this image view share one listener instance, so both call
            // clickBack.
            this.mboundView1.setOnClickListener(clickClickBackAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(clickClickHelpAndroidViewViewOnClickListener);
            this.tvAutoErase.setOnClickListener(clickClickAutoAndroidViewViewOnClickListener);
            this.tvDraw.setOnClickListener(clickClickDrawAndroidViewViewOnClickListener);
            this.tvEraser.setOnClickListener(clickClickEraseAndroidViewViewOnClickListener);
            this.tvManualErase.setOnClickListener(clickClickManualAndroidViewViewOnClickListener);
            this.tvNext.setOnClickListener(clickClickNextAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        /**
         * Returns null for a null handler so a caller would attach no listener. executeBindings
         * only passes a non-null handler.
         */
        public OnClickListenerImpl setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because this object is only attached after setValue got a
            // non-null handler.
            this.value.clickHelp(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to clickAuto.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl1 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickAuto(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickManual.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl2 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickManual(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickDone, used by iconDone.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl3 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickDone(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickBack, shared by iconCross and mboundView1.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl4 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickBack(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickNext.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl5 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickNext(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickErase.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl6 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickErase(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to clickDraw.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.EraseActivity.ClickHandler value;
        public OnClickListenerImpl7 setValue(com.quavotix.caricature.maker.EraseActivity.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickDraw(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
