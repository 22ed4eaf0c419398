package fido.ctap2.msg;

import cbor.CborByteString;
import cbor.CborDataItem;
import cbor.CborMap;
import cbor.CborNegativeInteger;
import cbor.CborType;
import cbor.CborUnsignedInt;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import app.injection.Logger;

import java.math.BigInteger;

import app.util.HexUtils;

import webauthn.CoseAlgorithm;

public class CoseKey {
   private static final String logTag = "a";
   public CoseAlgorithm algorithm;
   public BigInteger curve;
   public BigInteger keyType;
   public byte[] xCoordinate;
   public byte[] yCoordinate;

   // COSE labels: 1 = kty, 3 = alg, -1 = crv, -2 = x, -3 = y
   public CoseKey decode(CborDataItem item) throws CtapException {
      if (!item.getType().equals(CborType.MAP)) {
         throw new CtapException("'COSEKey' item is of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         CborMap map = (CborMap)item;
         CborDataItem keyTypeItem = map.get(new CborUnsignedInt(1L));
         if (keyTypeItem == null) {
            throw new CtapException("COSEKey with 'kty' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else if (!keyTypeItem.getType().equals(CborType.UNSIGNED_INTEGER)) {
            throw new CtapException("COSEKey with 'kty' field is not from type UNSIGNED_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
         } else {
            this.keyType = ((CborUnsignedInt)keyTypeItem).getValue();
            CborDataItem algorithmItem = map.get(new CborUnsignedInt(3L));
            if (algorithmItem == null) {
               throw new CtapException("COSEKey with 'alg' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
            } else if (!algorithmItem.getType().equals(CborType.NEGATIVE_INTEGER)) {
               throw new CtapException("COSEKey with 'alg' field is not from type NEGATIVE_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            } else {
               this.algorithm = CoseAlgorithm.fromCoseValue(((CborNegativeInteger)algorithmItem).getValue());
               CborDataItem curveItem = map.get(new CborNegativeInteger(-1L));
               if (curveItem == null) {
                  throw new CtapException("COSEKey with 'crv' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
               } else if (!curveItem.getType().equals(CborType.UNSIGNED_INTEGER)) {
                  throw new CtapException("COSEKey with 'crv' field is not from type UNSIGNED_INTEGER.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
               } else {
                  this.curve = ((CborUnsignedInt)curveItem).getValue();
                  CborDataItem xItem = map.get(new CborNegativeInteger(-2L));
                  if (xItem == null) {
                     throw new CtapException("COSEKey with 'x' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                  } else if (!xItem.getType().equals(CborType.BYTE_STRING)) {
                     throw new CtapException("COSEKey with 'x' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                  } else {
                     this.xCoordinate = ((CborByteString)xItem).getBytes();
                     CborDataItem yItem = map.get(new CborNegativeInteger(-3L));
                     if (yItem == null) {
                        throw new CtapException("COSEKey with 'y' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
                     } else if (!yItem.getType().equals(CborType.BYTE_STRING)) {
                        throw new CtapException("COSEKey with 'y' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                     } else {
                        this.yCoordinate = ((CborByteString)yItem).getBytes();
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
                        return this;
                     }
                  }
               }
            }
         }
      }
   }

   public CborDataItem encode() {
      CborMap map = new CborMap();
      if (this.keyType != null) {
         map.put(new CborUnsignedInt(1L), new CborUnsignedInt(this.keyType));
      }

      if (this.algorithm != null) {
         map.put(new CborUnsignedInt(3L), new CborNegativeInteger(this.algorithm.getCoseValue()));
      }

      if (this.curve != null) {
         map.put(new CborNegativeInteger(-1L), new CborUnsignedInt(this.curve));
      }

      if (this.xCoordinate != null) {
         map.put(new CborNegativeInteger(-2L), new CborByteString(this.xCoordinate));
      }

      if (this.yCoordinate != null) {
         map.put(new CborNegativeInteger(-3L), new CborByteString(this.yCoordinate));
      }

      return map;
   }
}
