package common;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

/**
 * Java entry to the newer fragments' binding holder (ViewBindingProperty), in the default-argument
 * forms the fragments call; the binder argument is unused, since each fragment sets its binding.
 */
public final class FragmentViewBindings {

    private FragmentViewBindings() {
    }

    public static <T> ViewBindingProperty viewBinding(Fragment fragment, Function1<?, ?> binder, int mask, Object marker) {
        return new ViewBindingProperty(fragment);
    }

    public static ViewBindingProperty viewBinding$default(Fragment fragment, Function1<?, ?> binder, int mask, Object marker) {
        return new ViewBindingProperty(fragment);
    }

    public static <T> ViewBindingProperty autoCleared(Fragment fragment) {
        return new ViewBindingProperty(fragment);
    }
}
