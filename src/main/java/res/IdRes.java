package res;

/**
 * The newer screens' names for their view and destination ids, each the id of that name (or of
 * the destination it stands for); they come in with the screens and graphs that define the ids.
 */
public final class IdRes {

    private IdRes() {
    }
}
