package stubserver;

/**
 * Part of the server stand-in ({@link StubServer}): the back end's endpoints for homepages, menus, notices and the customs/fee/missed-appointment queries (HOME-*).
 * Each works on the records of {@link Store}; its seed records are in stubs/server/seed-*.json.
 */
public class HomeApi {

    private final Store store;

    public HomeApi(Store store) {
        this.store = store;
    }

    public void register(StubServer.Routes routes) {
    }
}
