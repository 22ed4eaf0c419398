package base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melrario.authenticator.model.UserIssue;

import data.ErrorDetails;

/**
 * The base of a newer request screen (one that a FIDO request opens to ask the user): after the
 * screen's onCreate it hands over the intent and its extras and sets up state, views, observers,
 * listeners and data through the hooks below; a finished request closes the screen or, when asked,
 * moves the task to the back.
 */
public abstract class BaseRequestActivity extends AppCompatActivity {

    @Nullable
    private RequestViewModel requestViewModel;

    @Nullable
    public RequestViewModel getRequestViewModel() {
        return requestViewModel;
    }

    public void setRequestViewModel(@Nullable RequestViewModel requestViewModel) {
        this.requestViewModel = requestViewModel;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            onIntentReceived(intent);
            if (intent.getExtras() != null) {
                onExtrasReceived(intent.getExtras());
            }
        }
        initState();
        initViews();
        initObservers();
        initListeners();
        initData();
    }

    protected abstract void onIntentReceived(Intent intent);

    protected abstract void onExtrasReceived(Bundle bundle);

    protected abstract void initViews();

    protected abstract void initObservers();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void initState();

    protected void finishRequest(boolean moveToBack, @Nullable UserIssue issue, @Nullable ErrorDetails details) {
        if (moveToBack) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    protected void finishOnIssue(boolean moveToBack, @Nullable UserIssue issue) {
        finishRequest(moveToBack, issue, null);
    }

    /** finishRequest with default arguments: bit 1 of mask leaves out the issue, bit 2 the details. */
    public static void finishRequest$default(BaseRequestActivity activity, boolean moveToBack, UserIssue issue,
                                             ErrorDetails details, int mask, Object marker) {
        activity.finishRequest(moveToBack, (mask & 2) != 0 ? null : issue, (mask & 4) != 0 ? null : details);
    }
}
