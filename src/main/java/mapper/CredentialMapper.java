package mapper;

import entity.CredentialEntity;

import java.util.ArrayList;
import java.util.List;

import app.tokens.list.TokenListItem;
import model.Credential2;
import model.CredentialModel;
import model.Fido2UserModel;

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
     * One credential row: its name is the credential id (the id a selection answers with), its
     * issuer and detail the relying party's name (its id when the party is unknown), its subtitle
     * the user's name. A null credential maps to null.
     */
    public TokenListItem map(Credential2 credential, Fido2UserModel account, CredentialModel token) {
        if (credential == null) return null;
        String issuer = token != null && token.getName() != null ? token.getName() : credential.getRpId();
        return new TokenListItem(credential.getCredentialId(), issuer,
                account != null ? account.getName() : credential.getUserName(), issuer, credential.getRpId(),
                account != null ? account.getDisplayName() : null, account != null ? account.getUserStatus() : null,
                credential.getUserId(), credential.getType(), true);
    }
}
