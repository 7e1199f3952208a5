/*
 * Supplies the four tabs of a ViewPager2 settings screen. createFragment first adopts any fragment
 * the fragment manager restored under the pager's tag for that position. It then returns the
 * cached fragment for the position or creates one for positions 0 to 3, so each tab is built at
 * most once per adapter.
 */
package abs.la.activity.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

public class SettingsActivityTabsAdapter extends FragmentStateAdapter {
    /**
     * One fragment per tab position, filled only by createFragment.
     */
    private final HashMap<Integer, Fragment> fragments = new HashMap<>();
    private final FragmentActivity fragmentActivity;

    public SettingsActivityTabsAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.fragmentActivity = fragmentActivity;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // After the activity is recreated the pager restores the tabs under its tags "f" + position;
        // those are the ones to hand back.
        Fragment restored = fragmentActivity.getSupportFragmentManager().findFragmentByTag("f" + position);
        if (restored != null) {
            // putIfAbsent keeps a fragment that is already cached and adopts the restored one only
            // when the position has none.
            fragments.putIfAbsent(position, restored);
        }
        Fragment fragment = null;
        // Each case hands back the cached fragment for its position or creates the matching
        // settings fragment and caches it.
        switch (position) {
            case 0: {
                if (fragments.get(0) == null) {
                    fragment = new ActivityScreenPreferencesFragment();
                    fragments.put(0, fragment);
                }else{
                    fragment=fragments.get(0);
                }
                break;
            }
            case 1: {
                if (fragments.get(1) == null) {
                    fragment = new ActivityScreenConnectionFragment();
                    fragments.put(1, fragment);
                }else{
                    fragment=fragments.get(1);
                }
                break;
            }
            case 2: {
                if (fragments.get(2) == null) {
                    fragment = new ActivityScreenDeviceFragment();
                    fragments.put(2, fragment);
                }else{
                    fragment=fragments.get(2);
                }
                break;
            }
            case 3: {
                if (fragments.get(3) == null) {
                    fragment = new ActivityScreenAdminTasksFragment();
                    fragments.put(3, fragment);
                }else{
                    fragment=fragments.get(3);
                }
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at four, matching cases 0 to 3 in createFragment.
        return 4;
    }
}
