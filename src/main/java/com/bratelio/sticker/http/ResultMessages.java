/*
 * Maps a numeric result code to a localized message by looking up string resources through the
 * application context. Codes outside the listed set, including all negative codes, get one
 * fallback resource.
 */
package com.bratelio.sticker.http;

import com.calrolin.libs.network.R;

import core.AppContext;

public abstract class ResultMessages {

    public static String getMessageForCode(int code) {
        // The fallback text is loaded before the switch and a matching case replaces it, so 20003
        // yields R.string.l while 12345 keeps R.string.j.
        String msg = getString(R.string.j);
        switch (code) {
            case 11001:
                msg = getString(R.string.r);
                break;
            case 11002:
                msg = getString(R.string.s);
                break;
            // 10000 is Result.CODE_SUCCESS, so a successful Result's getMsg lands here.
            case 10000:
                msg = getString(R.string.h);
                break;
            case 10001:
                msg = getString(R.string.i);
                break;
            case 10002:
                msg = getString(R.string.g);
                break;
            case 10003:
                msg = getString(R.string.e);
                break;
            case 10004:
                msg = getString(R.string.b);
                break;
            case 10005:
                msg = getString(R.string.p);
                break;
            case 10006:
                msg = getString(R.string.f);
                break;
            case 20001:
                msg = getString(R.string.a);
                break;
            case 20002:
                msg = getString(R.string.k);
                break;
            case 20003:
                msg = getString(R.string.l);
                break;
            case 20004:
                msg = getString(R.string.n);
                break;
            case 20005:
                msg = getString(R.string.m);
                break;
            case 20006:
                msg = getString(R.string.o);
                break;
            case 30001:
                msg = getString(R.string.q);
                break;
            case 30002:
                msg = getString(R.string.d);
                break;
            case 30003:
                msg = getString(R.string.c);
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Needs AppContext.get() to return a live context; nothing is cached, so each call resolves
     * the resource again.
     */
    private static String getString(int id) {
        return AppContext.get().getString(id);
    }
}
