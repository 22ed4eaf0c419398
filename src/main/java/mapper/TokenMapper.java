/*
 * Converts between fido2_credential rows and Credential2 for one item or a list; the list methods
 * keep order and length and turn null elements into null entries.
 */
package mapper;

import entity.Fido2Credential;

import java.util.ArrayList;
import java.util.List;

import model.Credential2;

/**
 * Maps FIDO2 credentials between Credential2 and the fido2_credential row. A null value maps to null.
 */
public class TokenMapper {

    public Credential2 toModel(Fido2Credential entity) {
        if (entity == null) return null;
        // The Credential2 constructor takes nine values and leaves lastUsed at 0 and blobKey at
        // null, so both are copied with the setters below; without them a read would lose those
        // values.
        Credential2 model = new Credential2(entity.getType(), entity.getCredentialType(), entity.getCredentialId(), entity.getRpId(),
                entity.getUserId(), entity.getUserName(), entity.getKeyAlias(), entity.getCredRandom(), entity.getCreatedAt());
        model.setLastUsed(entity.getLastUsed());
        model.setBlobKey(entity.getBlobKey());
        return model;
    }

    public Fido2Credential toEntity(Credential2 model) {
        if (model == null) return null;
        // Fido2Credential's constructor takes the credential id first and all eleven values,
        // lastUsed and blobKey included.
        return new Fido2Credential(model.getCredentialId(), model.getType(), model.getCredentialType(), model.getRpId(), model.getUserId(),
                model.getUserName(), model.getKeyAlias(), model.getCredRandom(), model.getCreatedAt(), model.getLastUsed(), model.getBlobKey());
    }

    public List<Credential2> toModels(List<Fido2Credential> entities) {
        List<Credential2> result = new ArrayList<>();
        for (Fido2Credential entity : entities) result.add(toModel(entity));
        return result;
    }

    public List<Fido2Credential> toEntities(List<Credential2> models) {
        List<Fido2Credential> result = new ArrayList<>();
        for (Credential2 model : models) result.add(toEntity(model));
        return result;
    }
}
