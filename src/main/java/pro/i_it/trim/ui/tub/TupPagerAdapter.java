/*
 * Supplies the pages for TupFragment's pager, choosing a fixed set of four fragments by user role.
 * The presenter creates it with the child fragment manager and calls setRole once, which fills the
 * list; getItem then hands out the pre-built instances by position. Guest and client get the same
 * pages, with a client main screen first, while master gets four placeholder pages.
 */
package pro.i_it.trim.ui.tub;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pro.i_it.trim.ui.noimpliment.NoImplimentsFragment;
import pro.i_it.trim.ui.role.interfaces.Roles;

import ua.raldara.trim.fragments.client.ClientMainFragment;

public class TupPagerAdapter extends FragmentPagerAdapter {

    /**
     * Reported page count is fixed at four, matching the four tabs and the four fragments each
     * role method adds.
     */
    private static final int COUNT_FRAGMENT = 4;
    private List<Fragment> fragments;


    public TupPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }




    /**
     * Role values follow Roles; the method appends to the list and returns this so it can be
     * chained right after construction.
     */
    public TupPagerAdapter setRole(int role) {
        // 0 - guest, 1 - master, 2 - client
        switch (role) {
            case Roles.GUEST:
                initGuest();
                break;
            case Roles.MASTER:
                initMaster();
                break;
            case Roles.CLIENT:
                initClient();
                break;
        }
        return this;
    }

    private void initClient() {
        fragments.add(new ClientMainFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
    }

    private void initGuest() {
        fragments.add(new ClientMainFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
    }

    private void initMaster() {
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
        fragments.add(new NoImplimentsFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance created in setRole rather than building a new one, so the list must
        // already be filled.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return COUNT_FRAGMENT;
    }
}
