package fido.u2f;

import fido.apdu.U2fInstruction;

public class CommandFactory {

    /** Command factory
     *
     * This method returns an ctap version 1 command singleton that
     * corresponds to the enumeration instance passed in opCode. The method
     * does not return a new instance but a reference to the single instance for
     * the respective command.
     *
     * @param opCode a command operation code
     * @return the ctap command corresponding to that operation code.
     */
    public static CtapCommand create(U2fInstruction opCode){
        if(opCode == null){return null;}

        CtapCommand command = null;

        switch(opCode){

            case U2F_REGISTRATION:
                command = SingletonRegistry.getInstance(U2fRegisterCommand.class);
                break;

            case U2F_AUTHENTICATE:
                command = SingletonRegistry.getInstance(U2fAuthenticateCommand.class);
                break;

            case U2F_VERSION:
                command = SingletonRegistry.getInstance(U2fVersionCommand.class);
                break;

            default:

        }

        return command;
    }
}
