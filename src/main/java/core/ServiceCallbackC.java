/*
 * Triggers a full widget update whenever StateMonitor reports, ignoring the level it passes.
 */
package core;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class ServiceCallbackC implements StateMonitor.Callback {
    final WidgetUpdateService service;

    public ServiceCallbackC(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void onCallback(int level) {
        WidgetUpdateService.startFullUpdate(service);
    }
}
