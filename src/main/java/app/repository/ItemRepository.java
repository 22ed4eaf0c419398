/*
 * Single shared front for ItemDao that maps entity lists to CredentialRecord model lists with an
 * ItemMapper built from three other mappers. It exposes two kinds of LiveData. One is built once
 * in the constructor and shared by every caller, and the others are built fresh on each findByIds
 * call.
 */
package app.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.fido2.dao.ItemDao;

import com.melrario.authenticator.data.database.MyDatabase;

import java.util.List;

import mapper.CredentialMapper;
import mapper.Fido2UserMapper;
import mapper.ItemMapper;
import mapper.TokenMapper;

import model.CredentialRecord;

public class ItemRepository {

    private ItemDao dao;
    private final ItemMapper converter =
            new ItemMapper(new TokenMapper(), new Fido2UserMapper(), new CredentialMapper());

    /**
     * Set once in the constructor, so getItems returns the same LiveData object to every caller.
     */
    private LiveData<List<CredentialRecord>> items;

    private static volatile ItemRepository instance;

    public static ItemRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (ItemRepository.class) {
                // Rechecked under the lock so two threads that both saw null construct only one
                // repository.
                if (instance == null) instance = new ItemRepository(application);
            }
        }
        return instance;
    }

    private ItemRepository(Application application) {
        dao = MyDatabase.getInstance(application).sessionDao();
        items = Transformations.map(dao.observeAll(), this::mapAllResults);
    }

    private List mapSearchResults(List list) {
        return converter.toModels(list);
    }

    private List mapAllResults(List list) {
        return converter.toModels(list);
    }

    /**
     * Each call wraps a new DAO LiveData, so repeated calls with the same keys are not cached.
     */
    public LiveData<List<CredentialRecord>> findByIds(List<String> primaryKeys) {
        return Transformations.map(dao.findByIds(primaryKeys), this::mapSearchResults);
    }

    public LiveData<List<CredentialRecord>> getItems() {
        return items;
    }

}
