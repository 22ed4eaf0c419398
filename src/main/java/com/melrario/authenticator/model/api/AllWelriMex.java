/*
 * Use case that takes a paired token and a page number, rejects a null token, and returns the
 * repository's Observable of Resource-wrapped page responses as is, adding no mapping or
 * threading.
 */
package com.melrario.authenticator.model.api;

import kotlin.jvm.internal.Intrinsics;

import com.melrario.authenticator.domain.Resource;

import io.reactivex.rxjava3.core.Observable;

public final class AllWelriMex {

    private final AllWelriMexRepository repository;

    public AllWelriMex(AllWelriMexRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    public final Observable<Resource<AllWelriMexResponseModel>> invoke(String pairedToken, int page) {
        Intrinsics.checkNotNullParameter(pairedToken, "pairedToken");
        return repository.allWelriMex(pairedToken, page);
    }

}
