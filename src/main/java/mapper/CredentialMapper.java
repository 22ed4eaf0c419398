package mapper;

import entity.CredentialEntity;

import java.util.ArrayList;
import java.util.List;

import model.CredentialModel;

/**
 * Maps relying parties between CredentialModel and the fido2_rp row. A null value maps to null.
 */
public class CredentialMapper {

    public CredentialModel toModel(CredentialEntity entity) {
        if (entity == null) return null;
        return new CredentialModel(entity.getId(), entity.getName(), entity.getIcon(), entity.getDefaultCredentialId());
    }

    public CredentialEntity toEntity(CredentialModel model) {
        if (model == null) return null;
        return new CredentialEntity(model.getId(), model.getName(), model.getIcon(), model.getDefaultCredentialId());
    }

    public List<CredentialModel> toModels(List<CredentialEntity> entities) {
        List<CredentialModel> result = new ArrayList<>();
        for (CredentialEntity entity : entities) result.add(toModel(entity));
        return result;
    }

    public List<CredentialEntity> toEntities(List<CredentialModel> models) {
        List<CredentialEntity> result = new ArrayList<>();
        for (CredentialModel model : models) result.add(toEntity(model));
        return result;
    }
}
