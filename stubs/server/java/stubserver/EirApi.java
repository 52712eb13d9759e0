package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for equipment interchange receipts, announcements and the public query (EIR-*).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class EirApi {

    private final Store store;

    public EirApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
