/*
 * Decodes one entry of a pubKeyCredParams list: a CBOR map with text keys "type" and "alg". It
 * rejects an unrecognised type or algorithm with CTAP2_ERR_UNSUPPORTED_ALGORITHM. Missing keys
 * still give CTAP2_ERR_MISSING_PARAMETER, and wrong CBOR types give
 * CTAP2_ERR_CBOR_UNEXPECTED_TYPE. The accepted values are logged and the same object is returned.
 */
package fido.ctap2.msg;

import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.UnsignedInteger;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import app.injection.Logger;

import java.math.BigInteger;

import webauthn.CoseAlgorithm;
import webauthn.CredentialType;

public class PublicKeyCredentialParameter {
   private static final String logTag = "d";
   /**
    * Both fields are non-null after a successful decode, because a null lookup result throws
    * instead.
    */
   public CoseAlgorithm algorithm;
   public CredentialType type;

   public PublicKeyCredentialParameter decode(DataItem item) throws CtapException {
      // type is checked and stored before alg is examined, so a failure on alg leaves type already
      // updated.
      if (!item.getMajorType().equals(MajorType.MAP)) {
         throw new CtapException("pubKeyCredParams contains an item of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         Map map = (Map)item;
         DataItem typeItem = map.get(new UnicodeString("type"));
         if (typeItem == null) {
            throw new CtapException("PublicKeyCredentialParameter with 'type' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else if (!typeItem.getMajorType().equals(MajorType.UNICODE_STRING)) {
            throw new CtapException("PublicKeyCredentialParameter with 'type' field is not from type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
         } else {
            this.type = CredentialType.fromValue(((UnicodeString)typeItem).getString());
            // An unknown type string is reported as unsupported, not as a type error, so it fails
            // with CTAP2_ERR_UNSUPPORTED_ALGORITHM.
            if (this.type == null) {
               throw new CtapException("PublicKeyCredentialParameter with 'type' field is NOT set to 'public-key'.", CtapErrorCode.CTAP2_ERR_UNSUPPORTED_ALGORITHM);
            } else {
               // alg may be a negative or an unsigned CBOR integer; any other major type, such as
               // a text string, fails with CTAP2_ERR_CBOR_UNEXPECTED_TYPE.
               DataItem algorithmItem = map.get(new UnicodeString("alg"));
               if (algorithmItem == null) {
                  throw new CtapException("PublicKeyCredentialParameter with 'alg' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
               } else if (!algorithmItem.getMajorType().equals(MajorType.NEGATIVE_INTEGER) && !algorithmItem.getMajorType().equals(MajorType.UNSIGNED_INTEGER)) {
                  throw new CtapException("PublicKeyCredentialParameter with 'alg' field is not from type INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
               } else {
                  BigInteger algorithmValue;
                  // Both branches give a signed BigInteger: a CBOR -7 yields -7 and a CBOR 5
                  // yields 5, so fromCoseValue sees the true value whichever way it was encoded.
                  if (algorithmItem.getMajorType().equals(MajorType.NEGATIVE_INTEGER)) {
                     algorithmValue = ((NegativeInteger)algorithmItem).getValue();
                  } else {
                     algorithmValue = ((UnsignedInteger)algorithmItem).getValue();
                  }

                  this.algorithm = CoseAlgorithm.fromCoseValue(algorithmValue);
                  // A well-formed integer that CoseAlgorithm does not map is reported as
                  // unsupported, not as malformed.
                  if (this.algorithm == null) {
                     throw new CtapException("UNSUPPORTED_ALG", CtapErrorCode.CTAP2_ERR_UNSUPPORTED_ALGORITHM);
                  } else {
                     // Logs the accepted type text and the algorithm's COSE value, one line each.
                     String tag = logTag;
                     StringBuilder typeLine = new StringBuilder();
                     typeLine.append("type: ");
                     String typeText;
                     if (this.type != null) {
                        typeText = this.type.getValue();
                     } else {
                        typeText = "UNKNOWN";
                     }

                     typeLine.append(typeText);
                     Logger.debug(tag, typeLine.toString());
                     StringBuilder algorithmLine = new StringBuilder();
                     algorithmLine.append("alg:  ");
                     Object algorithmText;
                     if (this.algorithm != null) {
                        algorithmText = this.algorithm.getCoseValue();
                     } else {
                        algorithmText = "UNKNOWN";
                     }

                     algorithmLine.append(algorithmText);
                     Logger.debug(tag, algorithmLine.toString());
                     return this;
                  }
               }
            }
         }
      }
   }
}
