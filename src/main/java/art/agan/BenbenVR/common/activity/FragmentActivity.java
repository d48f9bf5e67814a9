/*
 * Adds fragment hosting to ExtraActivity. onCreate calls initData after the base layout exists.
 * addFragment creates a fragment by class through the FragmentFactory, commits it synchronously
 * into a container and records it, so getFragment can return it by insertion index.
 */
package art.agan.BenbenVR.common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 承载 Fragment 的 Activity: initData 中 addFragment, 按加入顺序 getFragment
 */
public abstract class FragmentActivity extends ExtraActivity {

    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    public void addFragment(int containerId, Class<? extends Fragment> clazz) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), clazz.getName());
        fragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }
}
