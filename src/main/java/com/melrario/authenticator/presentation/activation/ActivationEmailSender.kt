package com.melrario.authenticator.presentation.activation

import api.ActivationApi
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melrario.authenticator.framework.network.response.gate.newactivation.ActivationEmailResponseModel
import com.melrario.authenticator.model.api.EmailActivationRequest
import io.reactivex.rxjava3.core.Observable

/** The activation e-mail for an address and the kind of activation it starts (the server mails a code and a link). */
internal fun ActivationApi.sendActivationEmail(email: String, type: SecurityKeyActivationType): Observable<ActivationEmailResponseModel> =
    sendActivationEmail(Gson().toJsonTree(EmailActivationRequest(email, type.type)) as JsonObject)
