/*
 * Dagger factory that creates a new AllWelriMex on each get, resolving the repository from its raw
 * provider and casting it, so a provider bound to another type fails with ClassCastException
 * there.
 */
package com.melrario.authenticator.model.api;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AllWelriMex_Factory implements Factory {
    private final Provider repositoryProvider;

    public AllWelriMex_Factory(Provider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static AllWelriMex_Factory create(Provider repositoryProvider) {
        return new AllWelriMex_Factory(repositoryProvider);
    }

    public static AllWelriMex newInstance(AllWelriMexRepository repository) {
        return new AllWelriMex(repository);
    }

    @Override
    public AllWelriMex get() {
        return newInstance((AllWelriMexRepository) repositoryProvider.get());
    }
}
