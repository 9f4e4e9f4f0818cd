/*
 * Resolves data-binding classes for four layouts: erase, my-work, save and the my-work image row.
 * A layout resource id is turned into a local constant 1–4, the root view's tag is checked against
 * the expected tag string, and the matching binding is created. getLayoutId does the reverse, from
 * tag to layout id, and convertBrIdToString names the two binding variable ids.
 * collectDependencies adds the base-adapters library mapper so its bindings can be resolved as
 * well.
 */
package com.quavotix.caricature.maker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavotix.caricature.maker.databinding.ActivityEraseBindingImpl;
import com.quavotix.caricature.maker.databinding.ActivityMyWorkBindingImpl;
import com.quavotix.caricature.maker.databinding.ActivitySaveBindingImpl;
import com.quavotix.caricature.maker.databinding.AdapterMyWorkImageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYERASE = 1;

  private static final int LAYOUT_ACTIVITYMYWORK = 2;

  private static final int LAYOUT_ACTIVITYSAVE = 3;

  private static final int LAYOUT_ADAPTERMYWORKIMAGE = 4;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not one of these four.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavotix.caricature.maker.R.layout.activity_erase, LAYOUT_ACTIVITYERASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavotix.caricature.maker.R.layout.activity_my_work, LAYOUT_ACTIVITYMYWORK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavotix.caricature.maker.R.layout.activity_save, LAYOUT_ACTIVITYSAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavotix.caricature.maker.R.layout.adapter_my_work_image, LAYOUT_ADAPTERMYWORKIMAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_save maps to 3; any other layout maps to 0, skips the switch
    // and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYERASE: {
          // The tag must match exactly; a root view tagged for another layout throws instead of
          // getting the wrong binding.
          if ("layout/activity_erase_0".equals(tag)) {
            return new ActivityEraseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_erase is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYWORK: {
          if ("layout/activity_my_work_0".equals(tag)) {
            return new ActivityMyWorkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_work is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAVE: {
          if ("layout/activity_save_0".equals(tag)) {
            return new ActivitySaveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_save is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERMYWORKIMAGE: {
          if ("layout/adapter_my_work_image_0".equals(tag)) {
            return new AdapterMyWorkImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_my_work_image is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unknown tag gives 0 instead of throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 give null, since SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is "_all" and id 1 is the variable "click".
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_erase_0", com.quavotix.caricature.maker.R.layout.activity_erase);
      sKeys.put("layout/activity_my_work_0", com.quavotix.caricature.maker.R.layout.activity_my_work);
      sKeys.put("layout/activity_save_0", com.quavotix.caricature.maker.R.layout.activity_save);
      sKeys.put("layout/adapter_my_work_image_0", com.quavotix.caricature.maker.R.layout.adapter_my_work_image);
    }
  }
}
