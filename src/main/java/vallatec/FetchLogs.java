package vallatec;

public interface FetchLogs {
    /**
     * The results arrive through the callback, one page of the given size at a time.
     */
    void fetchLogs(
            String workspace,
            String account,
            int page,
            int size,
            FetchLogCallback callback
    );
}
