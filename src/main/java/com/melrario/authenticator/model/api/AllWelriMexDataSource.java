package com.melrario.authenticator.model.api;

import com.melrario.authenticator.domain.Resource;

import i8.g_2;

/**
 * Source of the paged paired-PC list. The callers above pass page through without any range check.
 */
public interface AllWelriMexDataSource {
    g_2<Resource<AllWelriMexResponseModel>> allWelriMex(String pairedToken, int page);
}
