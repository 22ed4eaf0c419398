/*
 * Converts fido2_user rows (entity.CredentialRecord) to Fido2UserModel and back by passing the
 * same six values in the same order, one item or a whole list at a time.
 */
package mapper;

import entity.CredentialRecord;

import java.util.ArrayList;
import java.util.List;

import model.Fido2UserModel;

/**
 * Maps FIDO2 users between Fido2UserModel and the fido2_user row. A null value maps to null.
 */
public class Fido2UserMapper {

    public Fido2UserModel toModel(CredentialRecord entity) {
        if (entity == null) return null;
        return new Fido2UserModel(entity.getUserId(), entity.getName(), entity.getDisplayName(), entity.getIcon(), entity.getUserStatus(), entity.getLastAuthorizedTime());
    }

    public CredentialRecord toEntity(Fido2UserModel model) {
        if (model == null) return null;
        return new CredentialRecord(model.getUserId(), model.getName(), model.getDisplayName(), model.getIcon(), model.getUserStatus(), model.getLastAuthorizedTime());
    }

    /**
     * The output keeps the input's order and length, and a null element becomes a null entry; a
     * null list throws NullPointerException in the loop.
     */
    public List<Fido2UserModel> toModels(List<CredentialRecord> entities) {
        List<Fido2UserModel> result = new ArrayList<>();
        for (CredentialRecord entity : entities) result.add(toModel(entity));
        return result;
    }

    /**
     * The same rules as toModels hold in this direction.
     */
    public List<CredentialRecord> toEntities(List<Fido2UserModel> models) {
        List<CredentialRecord> result = new ArrayList<>();
        for (Fido2UserModel model : models) result.add(toEntity(model));
        return result;
    }
}
