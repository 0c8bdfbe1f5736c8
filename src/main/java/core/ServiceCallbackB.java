package core;

import app.theme.pink.background.redorleans.WidgetService;

public class ServiceCallbackB implements RefreshMonitor.Callback {
    final WidgetService service;

    public ServiceCallbackB(WidgetService service1) {
        service = service1;
    }

    @Override
    public void onCallback() {
        WidgetService.startFullUpdate(service);
    }

}
