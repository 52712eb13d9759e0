package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for station export booking, return-box bills and plates (STA-*).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class StationApi {

    private final Store store;

    public StationApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
