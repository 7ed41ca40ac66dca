// Stand-in for api.API_TX_Manager, the second ad network's start-up wrapper.
// No ad SDK is started; init does nothing.
package api;

import android.content.Context;

public final class API_TX_Manager {
    private static final API_TX_Manager INSTANCE = new API_TX_Manager();

    public static API_TX_Manager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String id) {
    }
}
