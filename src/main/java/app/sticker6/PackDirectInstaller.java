package app.sticker6;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pojo.StickerPack;

import app.util.PackageUtils;
import config.AppConfig;
import logging.Logger;
import service.ServiceLocator;

/** The direct add path: the pack's ENABLE_STICKER_PACK intent goes straight to the installed WhatsApp, no result awaited. */
final class PackDirectInstaller {
    private PackDirectInstaller() {
    }

    static void install(FragmentActivity activity, StickerPack pack, String portal) {
        AppConfig config = ServiceLocator.get(AppConfig.class);
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.setPackage(PackageUtils.getWhatsAppPackageName(activity));
        intent.putExtra(config.getStickerPackIdExtraKey(), pack.getIdentifier());
        intent.putExtra(config.getAuthorityExtraKey(), config.getContentProviderAuthority());
        intent.putExtra(config.getStickerPackNameExtraKey(), pack.getName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("WAHelper", "direct add from " + portal + ": no WhatsApp");
        }
    }
}
