package core;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class ServiceCallbackA implements ConnectionManager.Listener {
    final WidgetUpdateService service;

    public ServiceCallbackA(WidgetUpdateService service1) {
        service = service1;
    }

    @Override
    public void onChanged(boolean z) {
        if (z) {
            WidgetUpdateService.startMonitorsFor(service);
            WidgetUpdateService.startFullUpdate(service);
            return;
        }
        WidgetUpdateService.stopMonitorsFor(service);
    }

}
