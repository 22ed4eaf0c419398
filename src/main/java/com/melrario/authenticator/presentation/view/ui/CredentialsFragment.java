/*
 * Hosts a tab layout over a view pager with two child fragments: all credentials and grouped
 * credentials. onCreateView keeps the inflated root, and the setupView hook of the base fragment
 * finds the pager and the tabs in that root. Each tab takes its title from its child fragment's
 * arguments.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrario.authenticator.business.R;

import app.credential.ui.TabPagerAdapter;

/**
 * The credentials page of the older main screen: two tabs, all credentials and credentials
 * grouped by account, each titled by the EXTRA_FRAGMENT_TITLE its getInstance puts in its
 * arguments.
 */
public class CredentialsFragment extends BaseLifecycleFragment {

    public static final String TAG = CredentialsFragment.class.getSimpleName();

    /**
     * Set in onCreateView. setupView looks up its views here, so it only works after onCreateView
     * has run.
     */
    private View root;

    public static CredentialsFragment newInstance() {
        return new CredentialsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_credentials, container, false);
        return root;
    }

    @Override
    protected void setupView() {
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        addTab(adapter, AllCredentialsFragment.getInstance());
        addTab(adapter, GroupedCredentialsFragment.getInstance());
        ViewPager viewPager = root.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = root.findViewById(R.id.tabLayout);
        // setupWithViewPager makes one tab per adapter page, titled from the adapter's page
        // titles, and keeps the selected tab and the selected page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    private static void addTab(TabPagerAdapter adapter, Fragment fragment) {
        // A fragment whose arguments are null throws NullPointerException here, so each tab has to
        // be created through its getInstance.
        adapter.addFragment(fragment, fragment.getArguments().getString("EXTRA_FRAGMENT_TITLE"));
    }
}
