package com.melrario.authenticator.model.api;

import kotlin.jvm.internal.Intrinsics;

import com.melrario.authenticator.domain.Resource;

import i8.g_2;

/**
 * Use case for the paged paired-PC list. It only checks that the token is non-null and forwards
 * both arguments to the repository.
 */
public final class AllWelriMex {

    private final AllWelriMexRepository repository;

    public AllWelriMex(AllWelriMexRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }

    public final g_2<Resource<AllWelriMexResponseModel>> invoke(String pairedToken, int page) {
        Intrinsics.checkNotNullParameter(pairedToken, "pairedToken");
        return repository.allWelriMex(pairedToken, page);
    }

}
