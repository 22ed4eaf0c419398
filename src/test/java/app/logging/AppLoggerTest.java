package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import android.content.Context;

import app.db.dao.LogDao;
import app.injection.Logger;
import app.model.AuthRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void loggerWorksWithoutActivityAndErrorEventIsStoredAndExported() throws Exception {
        Logger.debug("AppLoggerTest", "no activity exists yet");

        List<AuthRecord> stored = new ArrayList<>();
        AppLogger.setLogStore(new LogDao() {
            @Override public void insert(AuthRecord record) { stored.add(record); }
            @Override public LiveData<List<AuthRecord>> getAllLogs() { return new MutableLiveData<>(stored); }
            @Override public void deleteOlderThan(Long created) { }
        });
        AppLogger.logException(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, "boom");
        AppLogger.logEvent(LogLevel.DEBUG, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, "not stored");
        assertEquals(1, stored.size());
        assertEquals(LogLevel.ERROR, stored.get(0).getCategory());

        assertTrue(AppLogger.writeLogCsv(stored));
        Context context = ApplicationProvider.getApplicationContext();
        File[] files = new File(context.getFilesDir(), "logs").listFiles();
        assertEquals(1, files.length);
        String csv = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(csv, csv.contains(",ERROR,SERVER_CALL,NOTIFICATION_RECEIVED,") && csv.contains(",boom"));
    }
}
