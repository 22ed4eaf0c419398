/*
 * Returns fixed key bytes parsed from a hex constant, after initialising AppConfig with the app
 * context.
 */
package app.attestation;

import app.util.AppConfig;
import app.util.HexUtils;

import com.melrario.authenticator.app.App;

public class KeyMaterial {

    public static byte[] getKeyMaterial () {

        AppConfig.init(App.getAppContext());

        return HexUtils.hexToBytes("39a5647e1853446ca1f6a79bae9f5bc7");
    }
}
