/*
 * Parses a CBOR map that carries a COSE key-agreement key and two byte strings, saltEnc and
 * saltAuth. decode hands the key to CoseKey.decode, checks the two salts in turn, logs every field
 * and returns the same object. An absent entry raises CtapException with
 * CTAP2_ERR_MISSING_PARAMETER, and a wrong CBOR type raises it with
 * CTAP2_ERR_CBOR_UNEXPECTED_TYPE.
 */
package fido.ctap2.msg;

import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.UnsignedInteger;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import app.injection.Logger;

import app.util.HexUtils;

public class HmacSecretInput {
   private static final String logTag = "b";
   /**
    * Replaced by a fully checked CoseKey once entry 1 decodes; if that step fails, it keeps its
    * previous value.
    */
   public CoseKey keyAgreement;
   /**
    * Both salts are stored as read, with no length check, and neither is compared with the other.
    */
   public byte[] saltAuth;
   public byte[] saltEnc;

   // Map keys: 1 = keyAgreement, 2 = saltEnc, 3 = saltAuth
   public HmacSecretInput decode(DataItem item) throws CtapException {
      // As in CoseKey.decode, each field is assigned as soon as its check passes. A failure on
      // saltAuth therefore leaves keyAgreement and saltEnc already replaced.
      if (!item.getMajorType().equals(MajorType.MAP)) {
         throw new CtapException("'ExtensionContext' item is of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         Map map = (Map)item;
         // Entry 1 gets no type check here, because CoseKey.decode rejects a non-map itself. That
         // error's message names the COSEKey, not this map.
         DataItem keyAgreementItem = map.get(new UnsignedInteger(1L));
         if (keyAgreementItem == null) {
            throw new CtapException("ExtensionContext with 'keyAgreementKey' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else {
            // A new CoseKey is made on each call, and any CtapException it throws propagates
            // unchanged. For example, a key with no x label fails with CTAP2_ERR_MISSING_PARAMETER
            // before the salts are looked at.
            this.keyAgreement = (new CoseKey()).decode(keyAgreementItem);
            DataItem saltEncItem = map.get(new UnsignedInteger(2L));
            if (saltEncItem == null) {
               throw new CtapException("ExtensionContext with 'saltEnc' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
            } else if (!saltEncItem.getMajorType().equals(MajorType.BYTE_STRING)) {
               throw new CtapException("ExtensionContext with 'saltEnc' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            } else {
               this.saltEnc = ((ByteString)saltEncItem).getBytes();
               DataItem saltAuthItem = map.get(new UnsignedInteger(3L));
               if (saltAuthItem == null) {
                  throw new CtapException("ExtensionContext with 'saltAuth' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
               } else if (!saltAuthItem.getMajorType().equals(MajorType.BYTE_STRING)) {
                  throw new CtapException("ExtensionContext with 'saltAuth' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
               } else {
                  this.saltAuth = ((ByteString)saltAuthItem).getBytes();
                  // keyAgreement is non-null here, since CoseKey.decode either returns its
                  // receiver or throws. Its fields are logged again under this class's tag,
                  // followed by both salts in hex. A null field prints as UNKNOWN.
                  String tag = logTag;
                  StringBuilder keyTypeLine = new StringBuilder();
                  keyTypeLine.append("kty:      ");
                  Object keyTypeText;
                  if (this.keyAgreement.keyType != null) {
                     // intValue keeps only the low 32 bits, so this line can show a wrapped number
                     // for an oversized kty.
                     keyTypeText = this.keyAgreement.keyType.intValue();
                  } else {
                     keyTypeText = "UNKNOWN";
                  }

                  keyTypeLine.append(keyTypeText);
                  Logger.debug(tag, keyTypeLine.toString());
                  StringBuilder algorithmLine = new StringBuilder();
                  algorithmLine.append("alg:      ");
                  Object algorithmText;
                  if (this.keyAgreement.algorithm != null) {
                     algorithmText = this.keyAgreement.algorithm.getCoseValue();
                  } else {
                     algorithmText = "UNKNOWN";
                  }

                  algorithmLine.append(algorithmText);
                  Logger.debug(tag, algorithmLine.toString());
                  StringBuilder curveLine = new StringBuilder();
                  curveLine.append("crv:      ");
                  Object curveText;
                  if (this.keyAgreement.curve != null) {
                     curveText = this.keyAgreement.curve.intValue();
                  } else {
                     curveText = "UNKNOWN";
                  }

                  curveLine.append(curveText);
                  Logger.debug(tag, curveLine.toString());
                  StringBuilder xLine = new StringBuilder();
                  xLine.append("x:        ");
                  String xText;
                  if (this.keyAgreement.xCoordinate != null) {
                     xText = HexUtils.bytesToHex(this.keyAgreement.xCoordinate);
                  } else {
                     xText = "UNKNOWN";
                  }

                  xLine.append(xText);
                  Logger.debug(tag, xLine.toString());
                  StringBuilder yLine = new StringBuilder();
                  yLine.append("y:        ");
                  String yText;
                  if (this.keyAgreement.yCoordinate != null) {
                     yText = HexUtils.bytesToHex(this.keyAgreement.yCoordinate);
                  } else {
                     yText = "UNKNOWN";
                  }

                  yLine.append(yText);
                  Logger.debug(tag, yLine.toString());
                  StringBuilder saltEncLine = new StringBuilder();
                  saltEncLine.append("saltEnc:  ");
                  String saltEncText;
                  if (this.saltEnc != null) {
                     saltEncText = HexUtils.bytesToHex(this.saltEnc);
                  } else {
                     saltEncText = "UNKNOWN";
                  }

                  saltEncLine.append(saltEncText);
                  Logger.debug(tag, saltEncLine.toString());
                  StringBuilder saltAuthLine = new StringBuilder();
                  saltAuthLine.append("saltAuth: ");
                  String saltAuthText;
                  if (this.saltAuth != null) {
                     saltAuthText = HexUtils.bytesToHex(this.saltAuth);
                  } else {
                     saltAuthText = "UNKNOWN";
                  }

                  saltAuthLine.append(saltAuthText);
                  Logger.debug(tag, saltAuthLine.toString());
                  // Returning this lets callers decode a new instance in one expression.
                  return this;
               }
            }
         }
      }
   }
}
