/*
 * Holds a serial, an Os value, the name, version, model and address strings, and a
 * SmartPhoneResponseModel, all set in the constructor and exposed only through getters.
 */
package app.model;

import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.Os;

public class WelriMexInfo {

    private final String serial;
    private Os os;
    private String name;
    private String version;
    private String model;
    private String address;
    private SmartPhoneResponseModel response;

    /**
     * Values are stored without validation, and response is kept as the same object the caller
     * passed in.
     */
    public WelriMexInfo(String serial, Os os, String name, String version, String model, String address, SmartPhoneResponseModel response) {
        this.serial = serial;
        this.os = os;
        this.name = name;
        this.version = version;
        this.model = model;
        this.address = address;
        this.response = response;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public String getModel() {
        return model;
    }

    public String getAddress() {
        return address;
    }

    public Os getOs() {
        return os;
    }

    public String getVersion() {
        return version;
    }

    public SmartPhoneResponseModel getResponse() {
        return response;
    }
}
