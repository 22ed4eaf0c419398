/*
 * Class with no fields or body; not a data class, so two instances are equal only if they are the
 * same object.
 */
package com.melrario.authenticator.domain.gate.fidoHttp.acknowledge

class HttpFidoResponseModel
