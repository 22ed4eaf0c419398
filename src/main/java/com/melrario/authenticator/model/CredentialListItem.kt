package com.melrario.authenticator.model

/**
 * A row of the newer credential list: a Credential or a CredentialHeader, told apart by view type.
 */
open class CredentialListItem {
    var viewType: ListViewType? = null
}
