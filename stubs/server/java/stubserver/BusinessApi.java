package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for pick-up codes: appoint, assign, entrust, booking, split and merge (BIZ-*).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class BusinessApi {

    private final Store store;

    public BusinessApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
