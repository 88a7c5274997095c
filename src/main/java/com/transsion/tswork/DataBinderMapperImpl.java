/*
 * Connects twelve workspace layouts to their generated data-binding classes. A root view's tag
 * string becomes a layout resource id in getLayoutId, through InnerLayoutIdLookup. getDataBinder
 * then maps that resource id to a local code through INTERNAL_LAYOUT_ID_LOOKUP, checks that the
 * view's tag equals the expected string, and builds the matching *BindingImpl. convertBrIdToString
 * answers the reverse question of a variable id's name, and collectDependencies lists two more
 * mappers. All three tables are static, so each layout must appear consistently in the code
 * constants, both lookups, and the switch.
 */
package com.transsion.tswork;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.transsion.tswork.databinding.TsFragmentWorkspaceBindingImpl;
import com.transsion.tswork.databinding.TsWorkBlankBindingImpl;
import com.transsion.tswork.databinding.TsWorkHeaderBindingImpl;
import com.transsion.tswork.databinding.TsWorkHeaderRootBindingImpl;
import com.transsion.tswork.databinding.TsWorkItemBindingImpl;
import com.transsion.tswork.databinding.TsWorkItemTitleBindingImpl;
import com.transsion.tswork.databinding.TsWorkMainItemBindingImpl;
import com.transsion.tswork.databinding.TsWorkSecondDividerBindingImpl;
import com.transsion.tswork.databinding.TsWorkSecondItemHeaderBindingImpl;
import com.transsion.tswork.databinding.TsWorkSecondSeachBindingImpl;
import com.transsion.tswork.databinding.TsWorkTabCategoryBindingImpl;
import com.transsion.tswork.databinding.TsWorkTabCategoryItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 12 without gaps, and they are nonzero because SparseIntArray.get
   * returns 0 for a missing key. Each code must match one case in getDataBinder.
   */
  private static final int LAYOUT_TSFRAGMENTWORKSPACE = 1;

  private static final int LAYOUT_TSWORKBLANK = 2;

  private static final int LAYOUT_TSWORKHEADER = 3;

  private static final int LAYOUT_TSWORKHEADERROOT = 4;

  private static final int LAYOUT_TSWORKITEM = 5;

  private static final int LAYOUT_TSWORKITEMTITLE = 6;

  private static final int LAYOUT_TSWORKMAINITEM = 7;

  private static final int LAYOUT_TSWORKSECONDDIVIDER = 8;

  private static final int LAYOUT_TSWORKSECONDITEMHEADER = 9;

  private static final int LAYOUT_TSWORKSECONDSEACH = 10;

  private static final int LAYOUT_TSWORKTABCATEGORY = 11;

  private static final int LAYOUT_TSWORKTABCATEGORYITEM = 12;

  /**
   * The initial capacity of 12 equals the number of entries added below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Adding a layout needs an entry here, a matching case in the switch, and its tag string in
    // InnerLayoutIdLookup. Without the entry here, getDataBinder returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_fragment_workspace, LAYOUT_TSFRAGMENTWORKSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_blank, LAYOUT_TSWORKBLANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_header, LAYOUT_TSWORKHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_header_root, LAYOUT_TSWORKHEADERROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_item, LAYOUT_TSWORKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_item_title, LAYOUT_TSWORKITEMTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_main_item, LAYOUT_TSWORKMAINITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_second_divider, LAYOUT_TSWORKSECONDDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_second_item_header, LAYOUT_TSWORKSECONDITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_second_seach, LAYOUT_TSWORKSECONDSEACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_tab_category, LAYOUT_TSWORKTABCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.transsion.tswork.R.layout.ts_work_tab_category_item, LAYOUT_TSWORKTABCATEGORYITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id from another module gives 0, skips the whole block, and ends in the final
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Every recognized layout needs a tagged root view. A null tag throws before the switch, so
      // no case has to handle null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_TSFRAGMENTWORKSPACE: {
          // Trace: R.layout.ts_fragment_workspace maps to code 1, this case is chosen, and the tag
          // "layout/ts_fragment_workspace_0" matches, so a new TsFragmentWorkspaceBindingImpl is
          // returned for this view.
          if ("layout/ts_fragment_workspace_0".equals(tag)) {
            return new TsFragmentWorkspaceBindingImpl(component, view);
          }
          // A known layout with the wrong tag throws instead of returning null. This way a view
          // whose tag does not match the given layout id fails right away.
          throw new IllegalArgumentException("The tag for ts_fragment_workspace is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKBLANK: {
          if ("layout/ts_work_blank_0".equals(tag)) {
            return new TsWorkBlankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_blank is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKHEADER: {
          if ("layout/ts_work_header_0".equals(tag)) {
            return new TsWorkHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_header is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKHEADERROOT: {
          if ("layout/ts_work_header_root_0".equals(tag)) {
            return new TsWorkHeaderRootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_header_root is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKITEM: {
          if ("layout/ts_work_item_0".equals(tag)) {
            return new TsWorkItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKITEMTITLE: {
          if ("layout/ts_work_item_title_0".equals(tag)) {
            return new TsWorkItemTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_item_title is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKMAINITEM: {
          if ("layout/ts_work_main_item_0".equals(tag)) {
            return new TsWorkMainItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_main_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKSECONDDIVIDER: {
          if ("layout/ts_work_second_divider_0".equals(tag)) {
            return new TsWorkSecondDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_second_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKSECONDITEMHEADER: {
          if ("layout/ts_work_second_item_header_0".equals(tag)) {
            return new TsWorkSecondItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_second_item_header is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKSECONDSEACH: {
          if ("layout/ts_work_second_seach_0".equals(tag)) {
            return new TsWorkSecondSeachBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_second_seach is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKTABCATEGORY: {
          if ("layout/ts_work_tab_category_0".equals(tag)) {
            return new TsWorkTabCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_tab_category is invalid. Received: " + tag);
        }
        case  LAYOUT_TSWORKTABCATEGORYITEM: {
          if ("layout/ts_work_tab_category_item_0".equals(tag)) {
            return new TsWorkTabCategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ts_work_tab_category_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id has no local code here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array returns before the lookup, which makes the read of views[0] below
    // within bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Any later views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here with null, whether the layout is recognized or not.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // HashMap.get(null) would also find no entry here, so this returns the same 0 without the
    // lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check prevents unboxing a missing entry. For example, "layout/ts_work_item_0" gives
    // R.layout.ts_work_item, and an unknown tag gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id that is not among the six keys gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Two new mapper instances are created on every call. The list's capacity of 2 matches these
    // two entries.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.transsion.tsbase.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The initial capacity of 6 equals the six names added below, starting with id 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      // Ids 1 to 3 are written as fixed ints, so convertBrIdToString returns these names for
      // exactly 1, 2 and 3, whatever BR holds.
      sKeys.put(1, "appHeader");
      sKeys.put(2, "data");
      sKeys.put(3, "item");
      // Each variable name is keyed by its id in BR, so this name table and BR agree.
      sKeys.put(BR.response, "response");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Every key has the form "layout/<layout name>_0", which is the same string the switch in
     * getDataBinder compares against. Because of this, a tag accepted by getLayoutId also passes
     * the tag check for its layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/ts_fragment_workspace_0", com.transsion.tswork.R.layout.ts_fragment_workspace);
      sKeys.put("layout/ts_work_blank_0", com.transsion.tswork.R.layout.ts_work_blank);
      sKeys.put("layout/ts_work_header_0", com.transsion.tswork.R.layout.ts_work_header);
      sKeys.put("layout/ts_work_header_root_0", com.transsion.tswork.R.layout.ts_work_header_root);
      sKeys.put("layout/ts_work_item_0", com.transsion.tswork.R.layout.ts_work_item);
      sKeys.put("layout/ts_work_item_title_0", com.transsion.tswork.R.layout.ts_work_item_title);
      sKeys.put("layout/ts_work_main_item_0", com.transsion.tswork.R.layout.ts_work_main_item);
      sKeys.put("layout/ts_work_second_divider_0", com.transsion.tswork.R.layout.ts_work_second_divider);
      sKeys.put("layout/ts_work_second_item_header_0", com.transsion.tswork.R.layout.ts_work_second_item_header);
      sKeys.put("layout/ts_work_second_seach_0", com.transsion.tswork.R.layout.ts_work_second_seach);
      sKeys.put("layout/ts_work_tab_category_0", com.transsion.tswork.R.layout.ts_work_tab_category);
      sKeys.put("layout/ts_work_tab_category_item_0", com.transsion.tswork.R.layout.ts_work_tab_category_item);
    }
  }
}
