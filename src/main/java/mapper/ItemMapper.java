/*
 * Builds one model.CredentialRecord per joined row by mapping its credential, user and relying
 * party parts separately with the injected mappers, so a null part gives a null field.
 */
package mapper;

import entity.CredentialItem;

import java.util.ArrayList;
import java.util.List;

import model.CredentialRecord;

/**
 * Maps joined credential rows to CredentialRecord with the three row mappers.
 */
public class ItemMapper {
    private final TokenMapper tokenMapper;
    private final Fido2UserMapper userMapper;
    private final CredentialMapper rpMapper;

    public ItemMapper(TokenMapper tokenMapper, Fido2UserMapper userMapper, CredentialMapper rpMapper) {
        this.tokenMapper = tokenMapper;
        this.userMapper = userMapper;
        this.rpMapper = rpMapper;
    }

    /**
     * The output keeps the input's order and length; a null list or a null element throws
     * NullPointerException.
     */
    public List<CredentialRecord> toModels(List<CredentialItem> items) {
        List<CredentialRecord> result = new ArrayList<>();
        for (CredentialItem item : items) {
            result.add(new CredentialRecord(tokenMapper.toModel(item.getCredential()),
                    userMapper.toModel(item.getUser()), rpMapper.toModel(item.getRp())));
        }
        return result;
    }
}
