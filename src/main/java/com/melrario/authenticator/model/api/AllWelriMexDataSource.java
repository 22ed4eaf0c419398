/*
 * Contract for loading one page of responses for a paired token, emitted as Resource-wrapped
 * results.
 */
package com.melrario.authenticator.model.api;

import com.melrario.authenticator.domain.Resource;

import io.reactivex.rxjava3.core.Observable;

public interface AllWelriMexDataSource {
    Observable<Resource<AllWelriMexResponseModel>> allWelriMex(String pairedToken, int page);
}
