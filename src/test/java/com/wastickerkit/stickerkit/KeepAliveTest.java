/*
 * Sets up AppContext and the host config that the service asks for, then follows the chain one
 * step at a time. The first test calls the receiver directly, advances the looper's clock to
 * release the delayed start, runs the service, inspects the one pending job and runs it by hand.
 * The second schedules the work and polls real time for the service start it makes.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import app.priviza.PriviZaHelper;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService;
import com.bratelio.sticker.longevity.receiver.GlobalReceiver;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A system broadcast reaches GlobalReceiver, which starts LittleBoyService 15 s later; the
 * service schedules the keep-alive job (JobScheduler id 1000 on JobSchedulerService), and the job
 * starts the service again. PriviZaHelper's "fat_man" work runs PriviZaWorker, which starts it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must come before the service runs, since it reads the registered config.
        core.AppContext.init(app);
        // the host settings that MainApplication registers (the service asks them for the chat push)
        service.ServiceLocator.register(config.AppConfig.class, new ads.pack.StickerPackHost());
    }

    @Test
    public void broadcastStartsServiceWhichSchedulesTheKeepAliveJob() {
        // Calls onReceive directly, without sending a broadcast.
        new GlobalReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // Null at first: the start is delayed, not immediate.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        // Moving the looper clock 15 s runs the delayed start.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(LittleBoyService.class.getName(), started.getComponent().getClassName());

        // Built from the intent just started, so the service receives the same intent.
        Robolectric.buildService(LittleBoyService.class, started).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(1000, jobs.get(0).getId());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());

        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        // Called with null parameters; the test then only checks that the service is started
        // again.
        job.onStartJob(null);
        assertEquals(LittleBoyService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void priviZaWorkStartsTheService() throws Exception {
        PriviZaHelper.schedulePriviZaWork(0);
        Intent started = null;
        // Polls up to 100 times, 50 ms apart, about 5 s of real time, because the work runs off
        // the main thread.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(LittleBoyService.class.getName(), started.getComponent().getClassName());
    }
}
