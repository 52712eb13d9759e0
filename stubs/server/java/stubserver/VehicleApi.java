package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for vehicle records, licences, insurance, groups and checks (VEH-*).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class VehicleApi {

    private final Store store;

    public VehicleApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
