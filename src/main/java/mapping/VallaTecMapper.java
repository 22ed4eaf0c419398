/*
 * Converts credential settings between the API and stored forms; the kind is stored as its raw
 * value and turned back into a CredentialKind by fromValue, and a null input gives a null result.
 */
package mapping;

import app.model.PhoneTapSettings;

import credential.ApiVallaTec;

import mapper.BaseMapper;

public class VallaTecMapper extends BaseMapper<ApiVallaTec, PhoneTapSettings> {
    @Override
    public PhoneTapSettings map(ApiVallaTec item) {
        if (item == null) return null;
        // The first argument is the fixed value 1 in both directions and is not copied from the
        // input.
        return new PhoneTapSettings(
                1,
                item.getKind().getValue(),
                item.isAvailable(),
                item.isPrimary(),
                item.isVisible(),
                item.getLabel()
        );
    }

    @Override
    public ApiVallaTec reverseMap(PhoneTapSettings dbItem) {
        if (dbItem == null) return null;
        return new ApiVallaTec(
                1,
                ApiVallaTec.CredentialKind.fromValue(dbItem.getTapMode()),
                dbItem.isAvailable(),
                dbItem.isPrimary(),
                dbItem.isVisible(),
                dbItem.getLabel()
        );
    }
}
