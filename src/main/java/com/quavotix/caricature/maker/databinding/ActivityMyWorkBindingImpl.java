/*
 * Binds the my-work screen layout. It maps five views into slots, passes three of them to the
 * superclass, keeps the root and a back image view itself, and schedules a first bind. setClick
 * records the handler, sets a dirty bit and asks for a rebind. executeBindings later clears the
 * bits under a lock and gives the back image view a cached listener that calls clickBack, or no
 * listener when the handler is null.
 */
package com.quavotix.caricature.maker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavotix.caricature.maker.R;

public class ActivityMyWorkBindingImpl extends ActivityMyWorkBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by id go to slots 2 to 4. Slots 0 and 1, the root and the back image, are the
     * ones whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clHeader, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.rvMyWork, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    // variables
    private OnClickListenerImpl mClickClickBackAndroidViewViewOnClickListener;

    public ActivityMyWorkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count: the highest slot index is 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMyWorkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so onFieldChange has nothing to watch and returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The root is kept here because the superclass only receives the three id-mapped views.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root so it can be found again from that view, then marks
        // everything dirty for the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the invalidate bit; executeBindings tests mask 0x3, so this bit and
                // setClick's 0x1 bit both cause a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is known. A value of the wrong type makes the cast throw ClassCastException.
        if (1 == variableId) {
            setClick((com.quavotix.caricature.maker.mywork.MyWorkActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(@Nullable com.quavotix.caricature.maker.mywork.MyWorkActivity.ClickHandler Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(1) uses the same id as setVariable. The rebind that follows is
        // what updates the listener.
        notifyPropertyChanged(1);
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
            // Taking a copy and clearing under the lock means a setClick made during this pass
            // sets a fresh bit and is bound on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavotix.caricature.maker.mywork.MyWorkActivity.ClickHandler click = mClick;
        android.view.View.OnClickListener clickClickBackAndroidViewViewOnClickListener = null;

        // Example: setClick(null) sets 0x1, and 0x1 & 0x3 is nonzero. Because click is null, the
        // listener stays null and the image loses its click handler.
        if ((dirtyFlags & 0x3L) != 0) {
                if (click != null) {
                    // read click::clickBack
                    clickClickBackAndroidViewViewOnClickListener = (((mClickClickBackAndroidViewViewOnClickListener == null) ? (mClickClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickClickBackAndroidViewViewOnClickListener).setValue(click));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The back image view is the only view in this layout that gets a listener.
            this.mboundView1.setOnClickListener(clickClickBackAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quavotix.caricature.maker.mywork.MyWorkActivity.ClickHandler value;
        public OnClickListenerImpl setValue(com.quavotix.caricature.maker.mywork.MyWorkActivity.ClickHandler value) {
            this.value = value;
            // Yields null for a null handler. In practice executeBindings only passes a non-null
            // one.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is set before this listener is attached, so it is non-null here.
            this.value.clickBack(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
