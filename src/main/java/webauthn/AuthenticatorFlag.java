/*
 * Names three authenticator flags by lowercase string codes. fromValue scans the constants for an
 * exact, case-sensitive match and returns null otherwise, which isValid turns into false.
 */
package webauthn;

public enum AuthenticatorFlag {
    RK("rk"), //Resident key
    UP("up"), //User presence
    UV("uv"); //User verified

    private final String value;

    AuthenticatorFlag(String value){
        this.value = value;
    }

    public static boolean isValid(String value){
        return fromValue(value) != null;
    }

    public static AuthenticatorFlag fromValue(String value){
        for(AuthenticatorFlag af: AuthenticatorFlag.values()){
            if(af.value.equals(value)){
                return af;
            }
        }

        return null;
    }


}
