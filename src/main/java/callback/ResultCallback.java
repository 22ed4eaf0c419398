/*
 * Callback with two outcomes: onResult gets an Event, onFailure an ErrorCode.
 */
package callback;

import app.errors.ErrorCode;

public interface ResultCallback {
	void onResult(Event event);

	void onFailure(ErrorCode error);
}
