package core;

import app.theme.pink.background.redorleans.WidgetService;

public class ServiceCallbackA implements ConnectionManager.Listener {
    final WidgetService service;

    public ServiceCallbackA(WidgetService service1) {
        service = service1;
    }

    @Override
    public void onChanged(boolean z) {
        if (z) {
            WidgetService.startMonitorsFor(service);
            WidgetService.startFullUpdate(service);
            return;
        }
        WidgetService.stopMonitorsFor(service);
    }

}
