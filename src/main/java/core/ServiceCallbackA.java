/*
 * Reacts to connectivity changes for the widget update service: on connect it starts the service's
 * monitors and a full update, and on disconnect it stops the monitors.
 */
package core;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class ServiceCallbackA implements ConnectionManager.Listener {
    final WidgetUpdateService service;

    public ServiceCallbackA(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void onChanged(boolean connected) {
        if (connected) {
            WidgetUpdateService.startMonitorsFor(service);
            WidgetUpdateService.startFullUpdate(service);
            return;
        }
        WidgetUpdateService.stopMonitorsFor(service);
    }

}
