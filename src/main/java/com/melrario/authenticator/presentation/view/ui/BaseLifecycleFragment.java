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

    public final String tag = getClass().getSimpleName();

    @Override
    public void A0() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDestroy"));
        super.A0();
    }

    @Override
    public void C0() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDestroyView"));
        super.C0();
    }

    @Override
    public void D0() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onDetach"));
        super.D0();
    }

    @Override
    public void L0() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onPause"));
        super.L0();
    }

    @Override
    public void Q0() {
        super.Q0();
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onResume"));
    }

    @Override
    public void S0() {
        super.S0();
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onStart"));
    }

    @Override
    public void T0() {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onStop"));
        super.T0();
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onViewCreated"));
        setupView();
        observeViewModel();
    }

    protected abstract void setupView();

    protected void observeViewModel() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean u0(MenuItem item) {
        return false;
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onActivityCreated"));
    }

    @Override
    public void s0(Context context) {
        // Dependencies are injected before the fragment is attached.
        FragmentInjector.inject(this);
        super.s0(context);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onAttach"));
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onCreate"));
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.UI, LogSubCategory.FRAGMENT_LIFECYCLE, tag.concat(" - onCreateView"));
        return null;
    }

}
