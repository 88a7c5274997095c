package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-level mapper that the data-binding compiler generates for each app and that the runtime
 * (DataBindingUtil) loads by this name. It binds no layout itself: it lists the mappers of the
 * modules that have binding layouts, and theirs list their own dependencies (tsbase, the adapters
 * library).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.transsion.tswork.DataBinderMapperImpl());
    result.add(new com.transsion.tsupdate.DataBinderMapperImpl());
    return result;
  }
}
