/*
 * Creates the app's sync account and schedules periodic sync for it. The account name and type
 * come from string resources, and getAuthority, getSyncInterval and isAutoSync supply the provider
 * authority and schedule. Any exception raised during setup is caught and ignored.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.wastickerkit.stickerkit.R;

import core.AppContext;

public abstract class SyncAccountSetup {

    public static void setupSyncAccount(Context context) {
        try {
            Account account = new Account(
                    context.getString(R.string.sync_account),
                    context.getString(R.string.account_type));
            AccountManager accountManager =
                    (AccountManager) context.getSystemService(
                            context.ACCOUNT_SERVICE);
            // getSystemService may return null; setup then stops without adding an account.
            if (accountManager == null) {
                return;
            }
            // addAccountExplicitly returns false when the account already exists; the result is
            // ignored, so the sync settings below are applied again on every call.
            accountManager.addAccountExplicitly(account, null, null);
            String authority = getAuthority();
            long interval = getSyncInterval(context);
            boolean autoSync = isAutoSync(context);
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, autoSync);
            // The interval is in seconds and the extras bundle is empty.
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), interval);
            if (!autoSync) {
                accountManager.removeAccountExplicitly(account);
            }
        } catch (Exception e) {

        }

    }

    public static String getAuthority() {
        Context context = AppContext.getContext();
        String authority = "com.dratetia.provider";
        try {
            // If the resource lookup throws, the literal fallback set above is returned.
            authority = context.getString(R.string.content_authority);
        } catch (Exception e) { }
        return authority;
    }

    public static long getSyncInterval(Context context) {
        // Integer arithmetic: 3600 * 2 / 3 = 7200 / 3 = 2400 seconds, i.e. 40 minutes.
        return 3600 * 2 / 3;
    }

    public static boolean isAutoSync(Context context) {
        return true;
    }

}
