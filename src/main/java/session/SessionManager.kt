package session

import com.melrario.authenticator.app.App
import repository.TokenRepository

/** The session the program keeps: the activated workspace token in TokenRepository's store. */
class SessionManager {

    fun clear() = TokenRepository.getInstance(App.application).clear()
}
