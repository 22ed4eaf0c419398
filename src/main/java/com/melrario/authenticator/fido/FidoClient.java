package com.melrario.authenticator.fido;

import api.ApiRequest;
import api.ApiResponse;
import api.Frame;
import api.Request;

import cancel.CancelToken;

import ve.i_2;

public class FidoClient {
    private FidoClient() {
    }

    public static FidoClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static ApiResponse convertFrame(Frame frame) throws Throwable {
        return new ApiResponse(frame.getData(), frame.getCmd());
    }

    /**
     * Request length is taken from the data itself, so the two always agree. Each returned Frame
     * becomes an ApiResponse with the same data and command.
     */
    public i_2<ApiResponse> handleRequest(ApiRequest request, CancelToken cancelToken) {
        return FidoDispatcher.getInstance()
                .process(new Request(request.getCmd(), request.getData().length, request.getData()), cancelToken)
                .D(nf.a_2.a())
                .t(frame -> convertFrame(frame)).u(nf.a_2.a());
    }

    private static class InstanceHolder {
        private static final FidoClient INSTANCE = new FidoClient();
    }
}
