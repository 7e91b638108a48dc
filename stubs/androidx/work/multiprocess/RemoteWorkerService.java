// Stand-in for androidx.work:work-multiprocess's RemoteWorkerService (not served): the Service that hosts remote
// workers; the stand-in WorkManager runs every worker in the app's own process, so it binds to nothing.
package androidx.work.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RemoteWorkerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
