package com.melrario.authenticator.presentation.skinPicker;

import C8.p_2;
import C8.r_2;

import P8.l_2;

import Q8.m_2;
import Q8.n_2;

import adapters.SkinPickerAdapter;

import com.melrario.authenticator.R;
import com.melrario.authenticator.model.SecurityKeySkinResource;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;

import skinpicker.SkinViewModel;

/**
 * Handles a tapped skin, choosing what to do from the destination id captured in setupViews.
 */
final class SkinSelectedListener extends n_2 implements l_2 {
    final Integer resId;

    final SkinPickerFragment skinPicker;

    SkinSelectedListener(Integer resId, SkinPickerFragment skinPicker) {
        super(1);
        this.resId = resId;
        this.skinPicker = skinPicker;
    }

    public final void onSkinSelected(SecurityKeySkinResource securityKeySkinResource) {
        int accessSkinTemplate = R.id.securityKeySettingFragment;
        // Coming from any other screen, or from none, the chosen skin is returned under
        // "SKIN_SELECTED" with key "SKIN", and this screen is closed.
        if (resId == null || resId != accessSkinTemplate) {
            e0.m_2.b(skinPicker, "SKIN_SELECTED", androidx.core.os.c_2.a(p_2.a("SKIN", securityKeySkinResource)));
            skinPicker.z1().onBackPressed();
            return;
        }
        SecurityKeySkin.Companion companion = SecurityKeySkin.Companion;
        SkinPickerAdapter skinPickerAdapter = SkinPickerFragment.skinPickerAdapterOf(skinPicker);
        if (skinPickerAdapter == null) {
            m_2.s("skinPickerAdapter");
            skinPickerAdapter = null;
        }
        // The saved skin comes from the adapter's selection, not from the clicked resource; if it
        // maps to no skin, nothing happens.
        SecurityKeySkin savedSkin = companion.fromResourceId(skinPickerAdapter.getSelectedSkin());
        if (savedSkin == null) {
            return;
        }

        SkinPickerFragment skinPickerFragment = skinPicker;
        SkinViewModel skinViewModel = SkinPickerFragment.skinViewModelOf(skinPickerFragment);
        String stringId = SkinPickerFragment.navArgsOf(skinPickerFragment).getDeviceUuid();
        m_2.c(stringId);
        // The screen stays open here; the Success branch in observeResult links the skin and
        // leaves afterwards.
        skinViewModel.manageETag(stringId, savedSkin);
    }

    @Override
    public Object m(Object p1) {
        onSkinSelected((SecurityKeySkinResource) p1);
        return r_2.a;
    }
}
