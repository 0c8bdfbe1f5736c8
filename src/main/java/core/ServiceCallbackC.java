package core;

import app.theme.pink.background.redorleans.WidgetService;

public class ServiceCallbackC implements StateMonitor.Callback {
    final WidgetService service;

    public ServiceCallbackC(WidgetService service1) {
        service = service1;
    }

    @Override
    public void onCallback(int i) {
        WidgetService.startFullUpdate(service);
    }
}
