/*
 * Triggers a full widget update on the service each time the RefreshMonitor callback fires.
 */
package core;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class ServiceCallbackB implements RefreshMonitor.Callback {
    final WidgetUpdateService service;

    public ServiceCallbackB(WidgetUpdateService service) {
        this.service = service;
    }

    @Override
    public void onCallback() {
        WidgetUpdateService.startFullUpdate(service);
    }

}
