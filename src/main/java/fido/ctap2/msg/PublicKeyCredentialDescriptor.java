/*
 * Converts a credential descriptor between a CBOR map and public fields. The map has text keys
 * "type" and "id" and an optional "transports". decode checks type and id strictly, keeps only the
 * transports it recognises, logs the result and returns the same object. encode writes back the
 * non-null fields. Absent required keys give CTAP2_ERR_MISSING_PARAMETER, and wrong CBOR types
 * give CTAP2_ERR_CBOR_UNEXPECTED_TYPE.
 */
package fido.ctap2.msg;

import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.MajorType;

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
   /**
    * Credential id bytes as decoded; any length is accepted.
    */
   public byte[] id;
   /**
    * decode stores the result of CredentialType.fromValue without a null check, so an unrecognised
    * type string is accepted. Logging and encode treat null as absent.
    */
   public CredentialType type;
   /**
    * After decode this is never null; it is empty when the map has no transports entry.
    */
   public List<Transport> transports;

   public PublicKeyCredentialDescriptor decode(DataItem item) throws CtapException {
      if (!item.getMajorType().equals(MajorType.MAP)) {
         throw new CtapException("excludeList contains an item of type NOT a MAP.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
      } else {
         // This runs before any check, so even a decode that fails later replaces the previous
         // transports with an empty list. A map without "transports" likewise ends with an empty
         // list, not null.
         this.transports = new ArrayList();
         Map map = (Map)item;
         // Keys are looked up as CBOR text strings, so a map keyed by integers fails here as a
         // missing type.
         DataItem typeItem = map.get(new UnicodeString("type"));
         if (typeItem == null) {
            throw new CtapException("PublicKeyCredentialDescriptor with 'type' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
         } else if (!typeItem.getMajorType().equals(MajorType.UNICODE_STRING)) {
            throw new CtapException("PublicKeyCredentialDescriptor with 'type' field is not from type UNICODE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
         } else {
            this.type = CredentialType.fromValue(((UnicodeString)typeItem).getString());
            DataItem idItem = map.get(new UnicodeString("id"));
            if (idItem == null) {
               throw new CtapException("PublicKeyCredentialDescriptor with 'id' field is missing.", CtapErrorCode.CTAP2_ERR_MISSING_PARAMETER);
            } else if (!idItem.getMajorType().equals(MajorType.BYTE_STRING)) {
               throw new CtapException("PublicKeyCredentialDescriptor with 'id' field is not from type BYTE_STRING.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
            } else {
               this.id = ((ByteString)idItem).getBytes();
               // transports is optional, but when present it must be an array.
               DataItem transportsItem = map.get(new UnicodeString("transports"));
               if (transportsItem != null) {
                  if (!transportsItem.getMajorType().equals(MajorType.ARRAY)) {
                     throw new CtapException("PublicKeyCredentialDescriptor with 'transports' field is not from type ARRAY.", CtapErrorCode.CTAP2_ERR_CBOR_UNEXPECTED_TYPE);
                  }

                  this.transports = new ArrayList();
                  Iterator itemIterator = ((Array)transportsItem).getDataItems().iterator();

                  // Each element is cast to UnicodeString and mapped by Transport.fromValue, and
                  // values it does not know are skipped. For example, ["a", "b"] where only "a" is
                  // known yields a one-element list.
                  while(itemIterator.hasNext()) {
                     Transport transport = Transport.fromValue(((UnicodeString)((DataItem)itemIterator.next())).getString());
                     if (transport == null) {
                        continue;
                     }

                     this.transports.add(transport);
                  }
               }

               // Logs the type, the id in hex, then one line for each kept transport.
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

   /**
    * Only non-null fields are written, so a missing type or id is left out, not rejected. After
    * decode, transports is at least an empty list, so the result always has a "transports" array.
    * An object filled by hand with transports null omits that key.
    */
   public DataItem encode() {
      Map map = new Map();
      if (this.type != null) {
         map.put(new UnicodeString("type"), new UnicodeString(this.type.getValue()));
      }

      if (this.id != null) {
         map.put(new UnicodeString("id"), new ByteString(this.id));
      }

      if (this.transports != null) {
         Array transportArray = new Array();
         Iterator iterator = this.transports.iterator();

         while(iterator.hasNext()) {
            // Each kept Transport is written back through getValue, so unknown values that decode
            // skipped do not reappear.
            transportArray.add(new UnicodeString(((Transport)iterator.next()).getValue()));
         }

         map.put(new UnicodeString("transports"), transportArray);
      }

      return map;
   }
}
