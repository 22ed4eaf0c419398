package icons

import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.melrario.authenticator.R

/**
 * Glide options for a relying party's icon: the key art while it loads or when it can't be had,
 * cached per authenticator model (AAGUID).
 */
class IconHelper {
    fun glideOptions(aaguid: String): RequestOptions = RequestOptions()
        .placeholder(R.drawable.ic_key_grey)
        .error(R.drawable.ic_key_grey)
        .signature(ObjectKey(aaguid))
}
