/*
 * Drives SimulateController directly on a bare FragmentActivity. The controller is started for a
 * pack with the add-to-WhatsApp operation and shows its sheet under the tag "simulate_dlg". The
 * test then binds the sheet's generated binding to the view it already has. Each later step
 * (connect, then success) is followed by polling, because the view updates may not happen within
 * the call.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import ad.manager.AdManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.binding.DialogSimulateDownloadBinding;
import app.packdetail.DownloadDialog;
import app.sticker6.SimulateController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The add-to-WhatsApp progress sheet, driven by its controller, shows preparing, then after connect and
 * success leaves the preparing state, with its close button and its success title spelt right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadSheetTest {

    @Test
    public void goesFromPreparingToSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        AdManager.init(app); // as the start does
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SimulateController controller = new SimulateController();
        // The order is start with host and download type, then setOperate, then showDialog, so the
        // sheet opens already knowing its operation.
        controller.start(host, DownloadDialog.DownloadType.PACK);
        controller.setOperate(SimulateController.SimulateOperate.ADD_WA);
        controller.showDialog(host.getSupportFragmentManager());
        // A one-element array lets the polling lambda store the fragment it finds, for use after
        // the wait.
        Fragment[] sheet = new Fragment[1];
        assertTrue(PackTestConfig.until(() -> (sheet[0] = host.getSupportFragmentManager().findFragmentByTag("simulate_dlg")) != null
                && sheet[0].getView() != null));
        // bind() wraps the sheet's existing view, so the assertions below see the live widgets.
        DialogSimulateDownloadBinding view = DialogSimulateDownloadBinding.bind(sheet[0].getView());
        assertEquals(View.VISIBLE, view.preparingArea.getVisibility());

        controller.showConnect();
        assertTrue(PackTestConfig.until(() -> app.getString(R.string.simulate_dialog_connect_title).contentEquals(view.prepareTitle.getText())));
        controller.showSuccess(false);
        // INVISIBLE rather than GONE is what success leaves on the preparing area, and the check
        // requires exactly that value.
        assertTrue(PackTestConfig.until(() -> view.preparingArea.getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, view.closeBtn.getVisibility());
        assertEquals(SimulateController.SimulateState.SUCCESS, controller.getState());
        // The literal strings pin the English wording, so a changed string resource fails here.
        assertEquals("Added successfully", view.successTitle.getText().toString());
        assertEquals("If WhatsApp asks, tap Add to add the pack.", view.warningText.getText().toString());
    }
}
