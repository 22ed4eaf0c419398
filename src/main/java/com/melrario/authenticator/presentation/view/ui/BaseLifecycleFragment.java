/*
 * Logs every fragment lifecycle callback under the UI / fragment-lifecycle category, each message
 * prefixed with the concrete subclass's name, and fixes the setup order subclasses can rely on.
 * Dependencies are injected in onAttach before the superclass attach runs. Once a view exists,
 * onViewCreated calls setupView and then observeViewModel. Teardown callbacks log before
 * delegating to the superclass, while setup callbacks log after it, so a setup message appears
 * only once the platform's work for that stage has returned.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import injection.FragmentInjector;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;

public abstract class BaseLifecycleFragment extends Fragment {

    /**
     * getClass() resolves at runtime, so in a subclass such as GroupedCredentialsFragment the
     * prefix is the subclass's simple name, not this class's name.
     */
    public final String tag = getClass().getSimpleName();

    @Override
    public void onDestroy() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDestroy"));
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDestroyView"));
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDetach"));
        super.onDetach();
    }

    @Override
    public void onPause() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onPause"));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onResume"));
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onStart"));
    }

    @Override
    public void onStop() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onStop"));
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onViewCreated"));
        // setupView runs first so that observers registered in observeViewModel find the fields
        // setupView initialises, such as an adapter or a binding, already set.
        setupView();
        observeViewModel();
    }

    /**
     * Required hook that builds the view state, called once for every view the fragment creates.
     */
    protected abstract void setupView();

    /**
     * Optional hook with an empty default, for subclasses that have nothing to observe.
     */
    protected void observeViewModel() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves the selected context item unhandled here, so normal menu
        // processing continues.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onActivityCreated"));
    }

    @Override
    public void onAttach(Context context) {
        // Dependencies are injected before the fragment is attached.
        FragmentInjector.inject(this);
        super.onAttach(context);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onAttach"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onCreate"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onCreateView"));
        // Supplies no view: a subclass that needs setupView and observeViewModel must override
        // this and return a view, because the fragment framework calls onViewCreated only for a
        // non-null view.
        return null;
    }

}
