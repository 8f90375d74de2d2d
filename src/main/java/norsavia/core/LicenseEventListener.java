/*
 * Bridges the licence library's update events to the manager: each onUpdate makes the manager
 * notify its own listeners.
 */
package norsavia.core;

import com.norsavia.license.Listener;

public class LicenseEventListener implements Listener {
    private final LicenseManager manager;

    public LicenseEventListener(LicenseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUpdate() {
        manager.notifyListeners();
    }
}
