package mapper;

import entity.CredentialEntity;

import java.util.ArrayList;
import java.util.List;

import model.Credential2;
import model.CredentialModel;
import model.Fido2UserModel;

import app.tokens.list.TokenListItem;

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

    /**
     * A list row for a stored credential (used by the credential lists): its name is the credential
     * id, its account id and issuer the relying party id, its detail the user name and subtitle the
     * relying party's name; it is visible when it is the relying party's default credential. The
     * user and the relying party may be null; a null credential gives null.
     */
    public TokenListItem map(Credential2 credential, Fido2UserModel account, CredentialModel token) {
        if (credential == null) return null;
        return new TokenListItem(credential.getCredentialId(), credential.getRpId(),
                token != null ? token.getName() : null, credential.getUserName(),
                account != null ? account.getDisplayName() : null, null,
                account != null ? account.getUserStatus() : null, credential.getRpId(), credential.getType(),
                token != null && credential.getCredentialId().equals(token.getDefaultCredentialId()));
    }
}
