/*
 * Adapts API requests to the FIDO dispatcher. handleRequest copies the command, data length and
 * data of an ApiRequest into a Request and passes it with the FidoFlavor to the FidoDispatcher
 * singleton. Each Frame it emits is mapped back into an ApiResponse.
 */
package com.melrario.authenticator.fido;

import io.reactivex.rxjava3.schedulers.Schedulers;
import api.ApiRequest;
import api.ApiResponse;
import api.Frame;
import api.Request;

import model.FidoFlavor;

import io.reactivex.rxjava3.core.Observable;

public class FidoClient {
    private FidoClient() {
    }

    public static FidoClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static ApiResponse convertFrame(Frame frame) throws Throwable {
        // The constructor takes the data first and the command byte second.
        return new ApiResponse(frame.getData(), frame.getCmd());
    }

    public Observable<ApiResponse> handleRequest(ApiRequest request, FidoFlavor flavor) {
        return FidoDispatcher.getInstance()
                .process(new Request(request.getCmd(), request.getData().length, request.getData()), flavor)
                .subscribeOn(Schedulers.computation())
                .map(frame -> convertFrame(frame)).observeOn(Schedulers.computation());
    }

    private static class InstanceHolder {
        private static final FidoClient INSTANCE = new FidoClient();
    }
}
