/*
 * Flattens WelriMexInfo into the flat stored WelriMex and rebuilds it. map copies the three values
 * of each nested Os and response object into separate fields, and reverseMap reassembles new Os
 * and SmartPhoneResponseModel objects from those fields; a null input gives a null result.
 */
package mapping;

import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.Os;

import app.model.WelriMex;
import app.model.WelriMexInfo;

import mapper.BaseMapper;

public class WelriMexMapper extends BaseMapper<WelriMexInfo, WelriMex> {
    @Override
    public WelriMex map(WelriMexInfo item) {
        if (item == null) return null;
        // getOs() and getResponse() are dereferenced directly, so an item with either one null
        // throws NullPointerException rather than returning a partial record.
        return new WelriMex(
                item.getSerial(),
                item.getOs().get_id(),
                item.getOs().getName(),
                item.getOs().getVersion(),
                item.getName(),
                item.getVersion(),
                item.getModel(),
                item.getAddress(),
                item.getResponse().get_id(),
                item.getResponse().getName(),
                item.getResponse().getActivityTime()
        );
    }

    @Override
    public WelriMexInfo reverseMap(WelriMex dbItem) {
        if (dbItem == null) return null;
        // Each nested object is built new from its three stored fields, so the rebuilt item shares
        // no nested instance with any earlier one.
        return new WelriMexInfo(
                dbItem.getSerial(),
                new Os(
                        dbItem.getOsId(),
                        dbItem.getOsName(),
                        dbItem.getOsVersion()
                ),
                dbItem.getName(),
                dbItem.getVersion(),
                dbItem.getModel(),
                dbItem.getAddress(),
                new SmartPhoneResponseModel(
                        dbItem.getPhoneId(),
                        dbItem.getPhoneName(),
                        dbItem.getPhoneActivityTime()
                )
        );
    }
}
