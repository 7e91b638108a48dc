package app.sticker5;

import bus.BusEvent;
import bus.EventBus;

/** Posts the add-to-WhatsApp result (3000 added, 3001 cancelled, 3002 rejected) on the app's bus. */
public final class AddPackResultNotifier {
    public static final int EVENT_CODE = 200;

    private AddPackResultNotifier() {
    }

    public static void notifyResult(int result) {
        EventBus.getInstance().post(new BusEvent(EVENT_CODE, String.valueOf(result)));
    }
}
