/*
 * Screen where a user offers to become a designer by entering Facebook and Instagram names and
 * sending them to the office contact from config. The email button stores the names through
 * UserApi, then opens a chooser with a prefilled message. The WhatsApp path sends the same text
 * through an smsto intent and copies it to the clipboard. Both senders return early without an
 * activity and catch their own exceptions.
 */
package app.sticker.designer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;

import app.pelrimex.ConfigLoader;
import app.sticker3.UserApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;

import events.Analytics;

import logging.Logger;

public class DesignerFragment extends BaseScreenFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupButtons(view);
    }

    private void setupButtons(View view) {
        // The click lambdas capture both inputs and read them at click time, so the latest text is
        // sent.
        EditText fbInput = view.findViewById(R.id.fb_input);
        EditText instaInput = view.findViewById(R.id.ins_input);

        view.findViewById(R.id.email_btn).setOnClickListener(v -> onEmailClick(fbInput, instaInput, v));
        view.findViewById(R.id.wa_btn).setOnClickListener(v -> onWhatsAppClick(fbInput, instaInput, v));
        // The WhatsApp button keeps its listener but starts hidden, so from this layout only the
        // email path runs unless the view is shown again.
        view.findViewById(R.id.wa_btn).setVisibility(View.GONE);

        // Focus and the soft keyboard are best effort; a missing activity or service throws, and
        // the catch lets view setup finish anyway.
        try {
            fbInput.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(fbInput,
                    InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignored) {
        }
    }

    private void onEmailClick(EditText fbInput, EditText instaInput, View view) {
        // Names are saved before the intent is built, so they are stored even if no mail app is
        // found or the send throws.
        UserApi.setDesignerInfo(fbInput.getText().toString(), instaInput.getText().toString());
        sendEmail(fbInput.getText().toString(), instaInput.getText().toString());
    }

    private void onWhatsAppClick(EditText fbInput, EditText instaInput, View view) {
        sendWhatsApp(fbInput.getText().toString(), instaInput.getText().toString());
    }

    private void sendEmail(String fbName, String instaName) {
        if (getActivity() == null) {
            return;
        }
        try {

            Analytics.logEvent("Designer_Mail_Click");

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type makes the chooser offer mail-capable apps.
            emailIntent.setType("message/rfc822");
            String subject = getString(R.string.designer_title);
            StringBuilder details = new StringBuilder(
                    "I want to be the designer for " + getString(R.string.app_name));
            details.append("\nUser Id: ");
            details.append(UserCenter.getInstance().getUserId());
            // Blank names are left out; with fbName "fb123" and an empty instaName the body is the
            // app line, then "User Id: ...", then "Facebook name: fb123".
            if (!StringUtils.isEmpty(fbName)) {
                details.append("\nFacebook name: ");
                details.append(fbName);
            }
            if (!StringUtils.isEmpty(instaName)) {
                details.append("\nInstagram name: ");
                details.append(instaName);
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{ConfigLoader.getInstance().getOfficeEmail()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, details.toString());
            getActivity().startActivity(
                    Intent.createChooser(emailIntent, "Send mail..."));
        } catch (Exception ignored) {
        }
    }

    /**
     * Targets the WhatsApp package with an smsto URI for the configured number and puts the text
     * in both sms_body and EXTRA_TEXT; unlike sendEmail it adds no user id line and ends the first
     * line with a newline.
     */
    private void sendWhatsApp(String fbName, String instaName) {
        if (getActivity() == null) {
            return;
        }
        try {
            Uri uri = UriUtils.parseUri(
                    "smsto:" + ConfigLoader.getInstance().getOfficeWhatsapp());

            StringBuilder details = new StringBuilder(
                    "I want to be the designer for " + getString(R.string.app_name) + "\n");
            if (!StringUtils.isEmpty(fbName)) {
                details.append("\nFacebook name: ");
                details.append(fbName);
            }
            if (!StringUtils.isEmpty(instaName)) {
                details.append("\nInstagram name: ");
                details.append(instaName);
            }

            Intent waIntent = new Intent(Intent.ACTION_SENDTO, uri);
            waIntent.putExtra("sms_body", details.toString());
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, details.toString());
            waIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(waIntent);

            // The same text is copied to the clipboard after the chat is started, and the toast
            // asks the user to paste it.
            ClipData clip = ClipData.newPlainText("designer_text", details.toString());
            ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);

            ToastUtils.showLongToast(getActivity(), "Paste the text and send me");
        } catch (Exception e) {
            // Failures, including ActivityNotFoundException when WhatsApp is not installed, are
            // only logged.
            Logger.e("DesignerFragment", "sendWA: ", e);
        }
    }
}
