/*
 * Tests the two adapters of the share sheet directly, without opening the sheet.
 * FunctionListFactory turns a remote-config code list into action items, which are then bound in
 * ShareDialogAdapter and clicked. After that, ShareDialogAdapter2 is bound with a single More
 * target and clicked. Remote config is fed through setDefaultsAsync after core.AppContext is
 * initialised on the plain Application. Callbacks and the action-done hook append to lists, so the
 * test can tell which of them ran and how often.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import app.mine.source.IconItem;
import app.mine.source.MineSource;
import app.share3.ShareDialogAdapter;
import app.share3.ShareDialogAdapter2;
import app.share4.FunctionListFactory;
import brand.MoreShareTarget;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import share.ShareData;
import sticker.menu.actions.BlockAction;
import sticker.menu.actions.CopyLinkAction;
import sticker.menu.actions.ReportAction;

/**
 * The rows of the share sheet. The function row comes from remote config's sticker-detail
 * list less the banned codes, and a tap runs that function's callback and closes the row's owner;
 * a tap on a target row shares the selected link through that target (More: ACTION_SEND text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareSheetRowsTest {

    @Test
    public void functionRowRunsItsCallbackAndTargetRowShares() {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        // The list holds the banned code COPYC and lists REP twice, so it exercises both the
        // exclusion and the duplicate.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("sd_dlg_function_list", "COPYL,COPYC,REP,BLOCK,REP"));
        List<String> ran = new ArrayList<>();
        // The four lambdas are the callbacks for copy link, copy code, report and block, in that
        // order; the trailing nulls leave the remaining callbacks unset.
        List<Object> items = FunctionListFactory.INSTANCE.createFunctionItems(
                FunctionListFactory.FunctionType.SD_FUNCTION, Collections.singleton("COPYC"),
                () -> { ran.add("copy link"); return Unit.INSTANCE; },
                () -> { ran.add("copy code"); return Unit.INSTANCE; },
                () -> { ran.add("report"); return Unit.INSTANCE; },
                () -> { ran.add("block"); return Unit.INSTANCE; },
                null, null, null, null, null);
        // Trace: COPYL, COPYC, REP, BLOCK, REP minus COPYC gives CopyLinkAction, ReportAction and
        // BlockAction, with the second REP not added again.
        assertEquals(3, items.size());
        assertTrue(items.get(0) instanceof CopyLinkAction);
        assertTrue(items.get(1) instanceof ReportAction);
        assertTrue(items.get(2) instanceof BlockAction);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ShareDialogAdapter functions = new ShareDialogAdapter();
        List<IconItem> icons = new ArrayList<>();
        // The adapter takes IconItem, so each action item is cast; an item of another type would
        // throw ClassCastException here.
        for (Object item : items) icons.add((IconItem) item);
        functions.setItems(icons);
        // The prefix appears at the start of the recorded analytics event name that is asserted
        // after the click.
        functions.setEventPrefix("StickerDetail");
        functions.setEventSuffix("Share");
        List<String> done = new ArrayList<>();
        functions.setOnItemActionDone(() -> { done.add("done"); return Unit.INSTANCE; });
        ShareDialogAdapter.ViewHolder report = functions.onCreateViewHolder(parent, 0);
        // Position 1 is the ReportAction, so the bound title must be Report, and the click must
        // run the report callback and nothing else.
        functions.onBindViewHolder(report, 1);
        assertEquals("Report", report.getBinding().title.getText().toString());
        report.itemView.performClick();
        assertEquals(Collections.singletonList("report"), ran);
        // The done hook fires exactly once for the single tap.
        assertEquals(1, done.size());
        assertTrue(events.Analytics.getRecordedEvents().toString().contains("StickerDetail_ShareDlg_Feature_Item_Click"));

        ShareDialogAdapter2 targets = new ShareDialogAdapter2();
        List<MineSource> sources = new ArrayList<>();
        sources.add(new MoreShareTarget());
        targets.setItems(sources);
        // Only the link and a weak reference to the activity are set; the activity is what starts
        // the send intent, which is read back from its shadow.
        targets.setSelected(new ShareData(null, "https://share.example/s/xyz", null, null, new WeakReference<>(activity)));
        ShareDialogAdapter2.ViewHolder more = targets.onCreateViewHolder(parent, 0);
        targets.onBindViewHolder(more, 0);
        assertEquals("More", more.getBinding().title.getText().toString());
        more.itemView.performClick();
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the fixed prompt followed by a space and the selected link.
        assertEquals("Tap to download stickers https://share.example/s/xyz", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
