/*
 * Holds a COSE public key with x and y coordinates and converts it to and from a CBOR map keyed by
 * integer labels. decode checks the labels in a fixed order, stores each field as soon as it
 * passes, logs all fields and returns the same object. encode writes back whichever fields are
 * set. An absent label raises CtapException with CTAP2_ERR_MISSING_PARAMETER, and a wrong CBOR
 * type raises it with CTAP2_ERR_CBOR_UNEXPECTED_TYPE.
 */
package fido.ctap2.msg;

import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.NegativeInteger;
import co.nstant.in.cbor.model.MajorType;
import co.nstant.in.cbor.model.UnsignedInteger;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import app.injection.Logger;

import java.math.BigInteger;

import app.util.HexUtils;

import webauthn.CoseAlgorithm;

public class CoseKey {
   private static final String logTag = "a";
   /**
    * decode stores whatever CoseAlgorithm.fromCoseValue returns without a null check; the logging
    * and encode both treat null as absent.
    */
   public CoseAlgorithm algorithm;
   /**
    * keyType and curve hold the raw unsigned values; intValue is used only for logging.
    */
   public BigInteger curve;
   public BigInteger keyType;
   /**
    * Both coordinates are stored as returned by ByteString.getBytes, and their length is never
    * checked.
    */
   public byte[] xCoordinate;
   public byte[] yCoordinate;

   // COSE labels: 1 = kty, 3 = alg, -1 = crv, -2 = x, -3 = y
   public CoseKey decode(DataItem item) throws CtapException {
      // Checks run in the order kty, alg, crv, x, y and stop at the first failure. Fields set
      // before that point keep their new values, so a failing call can leave this object
      // half-updated.
      if (!item.getMajorType().equals(MajorType.MAP)) {
         throw new CtapException("'COSEKey' item is of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         Map map = (Map)item;
         // Labels 1 and 3 are looked up as UnsignedInteger, and labels -1, -2 and -3 as
         // NegativeInteger, matching how CBOR encodes positive and negative integers.
         DataItem keyTypeItem = map.get(new UnsignedInteger(1L));
         if (keyTypeItem == null) {
            throw new CtapException("COSEKey with 'kty' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else if (!keyTypeItem.getMajorType().equals(MajorType.UNSIGNED_INTEGER)) {
            throw new CtapException("COSEKey with 'kty' field is not from type UNSIGNED_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
         } else {
            this.keyType = ((UnsignedInteger)keyTypeItem).getValue();
            // alg must be a negative CBOR integer; a positive one fails with
            // CTAP2_ERR_CBOR_UNEXPECTED_TYPE. PublicKeyCredentialParameter, by contrast, accepts
            // both signs.
            DataItem algorithmItem = map.get(new UnsignedInteger(3L));
            if (algorithmItem == null) {
               throw new CtapException("COSEKey with 'alg' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
            } else if (!algorithmItem.getMajorType().equals(MajorType.NEGATIVE_INTEGER)) {
               throw new CtapException("COSEKey with 'alg' field is not from type NEGATIVE_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            } else {
               // For example, the map {1: 2, 3: -7, -1: 1, -2: x, -3: y} stores keyType 2, passes
               // BigInteger -7 here, and then stores curve 1.
               this.algorithm = CoseAlgorithm.fromCoseValue(((NegativeInteger)algorithmItem).getValue());
               // crv must be unsigned; a negative curve value is rejected as the wrong type, not
               // as missing.
               DataItem curveItem = map.get(new NegativeInteger(-1L));
               if (curveItem == null) {
                  throw new CtapException("COSEKey with 'crv' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
               } else if (!curveItem.getMajorType().equals(MajorType.UNSIGNED_INTEGER)) {
                  throw new CtapException("COSEKey with 'crv' field is not from type UNSIGNED_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
               } else {
                  this.curve = ((UnsignedInteger)curveItem).getValue();
                  DataItem xItem = map.get(new NegativeInteger(-2L));
                  if (xItem == null) {
                     throw new CtapException("COSEKey with 'x' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                  } else if (!xItem.getMajorType().equals(MajorType.BYTE_STRING)) {
                     throw new CtapException("COSEKey with 'x' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                  } else {
                     this.xCoordinate = ((ByteString)xItem).getBytes();
                     DataItem yItem = map.get(new NegativeInteger(-3L));
                     if (yItem == null) {
                        throw new CtapException("COSEKey with 'y' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                     } else if (!yItem.getMajorType().equals(MajorType.BYTE_STRING)) {
                        throw new CtapException("COSEKey with 'y' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                     } else {
                        this.yCoordinate = ((ByteString)yItem).getBytes();
                        // Logging runs only after all checks pass. Each field goes on its own
                        // line, and a null field prints as UNKNOWN. intValue keeps only the low 32
                        // bits of a BigInteger, so a very large kty or crv logs a wrapped number.
                        String tag = logTag;
                        StringBuilder keyTypeLine = new StringBuilder();
                        keyTypeLine.append("kty:  ");
                        Object keyTypeText;
                        if (this.keyType != null) {
                           keyTypeText = this.keyType.intValue();
                        } else {
                           keyTypeText = "UNKNOWN";
                        }

                        keyTypeLine.append(keyTypeText);
                        Logger.debug(tag, keyTypeLine.toString());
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
                        StringBuilder curveLine = new StringBuilder();
                        curveLine.append("crv:  ");
                        Object curveText;
                        if (this.curve != null) {
                           curveText = this.curve.intValue();
                        } else {
                           curveText = "UNKNOWN";
                        }

                        curveLine.append(curveText);
                        Logger.debug(tag, curveLine.toString());
                        StringBuilder xLine = new StringBuilder();
                        xLine.append("x:    ");
                        String xText;
                        if (this.xCoordinate != null) {
                           xText = HexUtils.bytesToHex(this.xCoordinate);
                        } else {
                           xText = "UNKNOWN";
                        }

                        xLine.append(xText);
                        Logger.debug(tag, xLine.toString());
                        StringBuilder yLine = new StringBuilder();
                        yLine.append("y:    ");
                        String yText;
                        if (this.yCoordinate != null) {
                           yText = HexUtils.bytesToHex(this.yCoordinate);
                        } else {
                           yText = "UNKNOWN";
                        }

                        yLine.append(yText);
                        Logger.debug(tag, yLine.toString());
                        // Returning this lets callers write new CoseKey().decode(item), as
                        // HmacSecretInput does.
                        return this;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Only non-null fields are written, under the same labels decode reads. A fully decoded key
    * therefore encodes back to five entries, and a fresh CoseKey encodes to an empty map.
    */
   public DataItem encode() {
      Map map = new Map();
      if (this.keyType != null) {
         map.put(new UnsignedInteger(1L), new UnsignedInteger(this.keyType));
      }

      if (this.algorithm != null) {
         // The algorithm value is written as a NegativeInteger, matching decode's rule that alg is
         // negative.
         map.put(new UnsignedInteger(3L), new NegativeInteger(this.algorithm.getCoseValue()));
      }

      if (this.curve != null) {
         map.put(new NegativeInteger(-1L), new UnsignedInteger(this.curve));
      }

      if (this.xCoordinate != null) {
         map.put(new NegativeInteger(-2L), new ByteString(this.xCoordinate));
      }

      if (this.yCoordinate != null) {
         map.put(new NegativeInteger(-3L), new ByteString(this.yCoordinate));
      }

      return map;
   }
}
