/*
 * Dagger factory that builds a fresh AllWelriMexRepository on every get, taking the data source
 * from its provider at that moment; the static create and newInstance let a component build the
 * factory or the repository directly.
 */
package com.melrario.authenticator.model.api;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AllWelriMexRepository_Factory implements Factory {

    private final Provider dataSourceProvider;

    public AllWelriMexRepository_Factory(Provider dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    public static AllWelriMexRepository_Factory create(Provider dataSourceProvider) {
        return new AllWelriMexRepository_Factory(dataSourceProvider);
    }

    public static AllWelriMexRepository newInstance(AllWelriMexDataSource dataSource) {
        return new AllWelriMexRepository(dataSource);
    }

    @Override
    public AllWelriMexRepository get() {
        return newInstance((AllWelriMexDataSource) dataSourceProvider.get());
    }
}
