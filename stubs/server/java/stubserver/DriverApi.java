package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for driver tasks, delivery, tracking, addresses and the navigation server (DRV-*, GIS-01/02).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class DriverApi {

    private final Store store;

    public DriverApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
