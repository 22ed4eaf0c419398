/*
 * Declares TokenRecord access: an observable read, lookup of the selected record or by name,
 * inserts and deletions.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import app.model.TokenRecord;

public interface ItemDao {
    LiveData<TokenRecord> getAllItems();

    TokenRecord getSelected();

    TokenRecord findByName(String name);

    void insert(TokenRecord refillTokens);

    void deleteItems(TokenRecord... refillTokens);

    void deleteAll();
}
