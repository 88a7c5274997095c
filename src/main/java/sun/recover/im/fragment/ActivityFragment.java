/*
 * Activity-page fragment that adds only a static factory to BaseFragment.
 */
package sun.recover.im.fragment;

/**
 * 活动页
 */
public class ActivityFragment extends BaseFragment {



    /**
     * 创建实例
     *
     * @return ActivityFragment
     */
    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }
}
