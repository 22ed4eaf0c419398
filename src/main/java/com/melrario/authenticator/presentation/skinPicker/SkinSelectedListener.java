/*
 * Handles a skin chosen in the picker grid, branching on the destination that opened the picker.
 * If that destination is not the security key settings screen, or is unknown, the clicked resource
 * goes back as a SKIN_SELECTED fragment result under the SKIN key and the picker closes. From the
 * settings screen it instead maps the adapter's selection to a SecurityKeySkin and asks the view
 * model to manage the ETag for the device. SkinPickerFragment's result observer then finishes the
 * flow.
 */
package com.melrario.authenticator.presentation.skinPicker;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentKt;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import adapters.SkinPickerAdapter;

import com.melrario.authenticator.R;
import com.melrario.authenticator.model.SecurityKeySkinResource;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;

import skinpicker.SkinViewModel;

final class SkinSelectedListener extends Lambda<Unit> implements Function1<SecurityKeySkinResource, Unit> {
    /**
     * The destination id of the back-stack entry below the picker, or null when there is none.
     */
    final Integer resId;

    final SkinPickerFragment skinPicker;

    SkinSelectedListener(Integer resId, SkinPickerFragment skinPicker) {
        super(1);
        this.resId = resId;
        this.skinPicker = skinPicker;
    }

    public final void onSkinSelected(SecurityKeySkinResource securityKeySkinResource) {
        int accessSkinTemplate = R.id.securityKeySettingFragment;
        // A null id means there is no previous entry, so it takes the same path as any caller
        // other than the settings screen.
        if (resId == null || resId != accessSkinTemplate) {
            // The result carries the clicked resource itself, not the adapter's selection.
            FragmentKt.setFragmentResult(skinPicker, "SKIN_SELECTED", BundleKt.bundleOf(TuplesKt.to("SKIN", securityKeySkinResource)));
            skinPicker.requireActivity().onBackPressed();
            return;
        }
        SecurityKeySkin.Companion companion = SecurityKeySkin.Companion;
        SkinPickerAdapter skinPickerAdapter = SkinPickerFragment.skinPickerAdapterOf(skinPicker);
        if (skinPickerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("skinPickerAdapter");
            skinPickerAdapter = null;
        }
        // In this branch the skin comes from the adapter's current selection rather than from the
        // clicked resource argument.
        SecurityKeySkin savedSkin = companion.fromResourceId(skinPickerAdapter.getSelectedSkin());
        // A selection that maps to no SecurityKeySkin ignores the click, so no request starts and
        // the picker stays open.
        if (savedSkin == null) {
            return;
        }

        SkinPickerFragment skinPickerFragment = skinPicker;
        SkinViewModel skinViewModel = SkinPickerFragment.skinViewModelOf(skinPickerFragment);
        String stringId = SkinPickerFragment.navArgsOf(skinPickerFragment).getDeviceUuid();
        // A null device UUID argument throws a NullPointerException before any request is made.
        Intrinsics.checkNotNull(stringId);
        skinViewModel.manageETag(stringId, savedSkin);
    }

    @Override
    public Unit invoke(SecurityKeySkinResource p1) {
        onSkinSelected(p1);
        return Unit.INSTANCE;
    }
}
