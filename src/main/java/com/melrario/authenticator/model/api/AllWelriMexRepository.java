/*
 * Repository between the use case and its data source: it rejects a null token with Kotlin's
 * parameter check and otherwise forwards token and page untouched, with no caching, mapping or
 * retry.
 */
package com.melrario.authenticator.model.api;

import kotlin.jvm.internal.Intrinsics;

import com.melrario.authenticator.domain.Resource;

import io.reactivex.rxjava3.core.Observable;

public final class AllWelriMexRepository {

    private final AllWelriMexDataSource dataSource;

    public AllWelriMexRepository(AllWelriMexDataSource dataSource) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
    }

    public final Observable<Resource<AllWelriMexResponseModel>> allWelriMex(String pairedToken, int page) {
        Intrinsics.checkNotNullParameter(pairedToken, "pairedToken");
        return dataSource.allWelriMex(pairedToken, page);
    }

}
