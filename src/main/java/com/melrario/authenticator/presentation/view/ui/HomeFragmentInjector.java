/*
 * Assigns the given TokenRepository to the target HomeFragment's userState field.
 */
package com.melrario.authenticator.presentation.view.ui;

import repository.TokenRepository;

public final class HomeFragmentInjector {
    public static void injectDependency(HomeFragment target, TokenRepository dependency) {
        target.userState = dependency;
    }

}
