package core;

import app.theme.pink.background.redorleans.WidgetUpdateService;

public class ServiceCallbackB implements RefreshMonitor.Callback {
    final WidgetUpdateService service;

    public ServiceCallbackB(WidgetUpdateService service1) {
        service = service1;
    }

    @Override
    public void onCallback() {
        WidgetUpdateService.startFullUpdate(service);
    }

}
