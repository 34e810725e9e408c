package network;

/**
 * Receives the answers of ApiClient's requests; each screen keeps its own request ids.
 */
public interface ApiCallback {

    void onResponse(int requestId, String response);

    void onError(int requestId, String message);
}
