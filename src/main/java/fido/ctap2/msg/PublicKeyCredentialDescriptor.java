package fido.ctap2.msg;

import cbor.CborArray;
import cbor.CborByteString;
import cbor.CborDataItem;
import cbor.CborMap;
import cbor.CborTextString;
import cbor.CborType;

import fido.ctap2.errors.CtapErrorCode;

import com.melrario.authenticator.fido.ctap2.CtapException;

import app.injection.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.HexUtils;

import webauthn.CredentialType;
import webauthn.Transport;

public class PublicKeyCredentialDescriptor {
   private static final String logTag = "c";
   public byte[] id;
   public CredentialType type;
   public List<Transport> transports;

   public PublicKeyCredentialDescriptor decode(CborDataItem item) throws CtapException {
      if (!item.getType().equals(CborType.MAP)) {
         throw new CtapException("excludeList contains an item of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         this.transports = new ArrayList();
         CborMap map = (CborMap)item;
         CborDataItem typeItem = map.get(new CborTextString("type"));
         if (typeItem == null) {
            throw new CtapException("PublicKeyCredentialDescriptor with 'type' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else if (!typeItem.getType().equals(CborType.UNICODE_STRING)) {
            throw new CtapException("PublicKeyCredentialDescriptor with 'type' field is not from type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
         } else {
            this.type = CredentialType.fromValue(((CborTextString)typeItem).getString());
            CborDataItem idItem = map.get(new CborTextString("id"));
            if (idItem == null) {
               throw new CtapException("PublicKeyCredentialDescriptor with 'id' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
            } else if (!idItem.getType().equals(CborType.BYTE_STRING)) {
               throw new CtapException("PublicKeyCredentialDescriptor with 'id' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            } else {
               this.id = ((CborByteString)idItem).getBytes();
               CborDataItem transportsItem = map.get(new CborTextString("transports"));
               if (transportsItem != null) {
                  if (!transportsItem.getType().equals(CborType.ARRAY)) {
                     throw new CtapException("PublicKeyCredentialDescriptor with 'transports' field is not from type ARRAY.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                  }

                  this.transports = new ArrayList();
                  Iterator itemIterator = ((CborArray)transportsItem).getItems().iterator();

                  while(itemIterator.hasNext()) {
                     Transport transport = Transport.fromValue(((CborTextString)((CborDataItem)itemIterator.next())).getString());
                     if (transport == null) {
                        throw new CtapException("PublicKeyCredentialDescriptor with 'transports' field contains unsupported by the authenticator.", CtapErrorCode.CTAP2_ERR_NOT_ALLOWED);
                     }

                     this.transports.add(transport);
                  }
               }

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
               StringBuilder idLine = new StringBuilder();
               idLine.append("id:   ");
               String idText;
               if (this.id != null) {
                  idText = HexUtils.bytesToHex(this.id);
               } else {
                  idText = "UNKNOWN";
               }

               idLine.append(idText);
               Logger.debug(tag, idLine.toString());
               Iterator transportIterator = this.transports.iterator();

               while(transportIterator.hasNext()) {
                  Transport transport = (Transport)transportIterator.next();
                  StringBuilder transportLine = new StringBuilder();
                  transportLine.append("transport: ");
                  String transportText;
                  if (transport != null) {
                     transportText = transport.getValue();
                  } else {
                     transportText = "UNKNOWN";
                  }

                  transportLine.append(transportText);
                  Logger.debug(tag, transportLine.toString());
               }

               return this;
            }
         }
      }
   }

   public CborDataItem encode() {
      CborMap map = new CborMap();
      if (this.type != null) {
         map.put(new CborTextString("type"), new CborTextString(this.type.getValue()));
      }

      if (this.id != null) {
         map.put(new CborTextString("id"), new CborByteString(this.id));
      }

      if (this.transports != null) {
         CborArray transportArray = new CborArray();
         Iterator iterator = this.transports.iterator();

         while(iterator.hasNext()) {
            transportArray.add(new CborTextString(((Transport)iterator.next()).getValue()));
         }

         map.put(new CborTextString("transports"), transportArray);
      }

      return map;
   }
}
