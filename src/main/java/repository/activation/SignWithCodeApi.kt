package repository.activation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Signs in with the e-mailed code; SignWithCode calls it. The data may be null, as the repository gives it.
 */
interface SignWithCodeApi {
    fun signWithCode(emailAddress: String, code: Int): Observable<Resource<SignWithCodeResponseModel?>>
}
