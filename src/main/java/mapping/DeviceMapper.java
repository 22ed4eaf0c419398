/*
 * Converts between the API paired-device object and the stored AuthRecord in both directions by
 * copying seven values unchanged; a null input gives a null result.
 */
package mapping;

import api.ApiPairedDevice;

import app.model.AuthRecord;

import mapper.BaseMapper;

public class DeviceMapper extends BaseMapper<ApiPairedDevice, AuthRecord> {
    @Override
    public AuthRecord map(ApiPairedDevice item) {
        if (item == null) return null;
        // Arguments are positional and each constructor takes them in its own order, so any
        // reordering must follow the target constructor's parameter list, or same-typed values may
        // be swapped without a compile error.
        return new AuthRecord(
                item.getMethod(),
                item.getTitle(),
                item.getFooter(),
                item.getDescription(),
                item.getTimestamp(),
                item.getStatus(),
                item.getCategory()
        );
    }

    @Override
    public ApiPairedDevice reverseMap(AuthRecord dbItem) {
        if (dbItem == null) return null;
        return new ApiPairedDevice(
                dbItem.getTimestamp(),
                dbItem.getCategory(),
                dbItem.getMethod(),
                dbItem.getStatus(),
                dbItem.getTitle(),
                dbItem.getDescription(),
                dbItem.getFooter()
        );
    }
}
