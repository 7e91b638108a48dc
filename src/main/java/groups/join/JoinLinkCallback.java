/*
 * Adapts the group-join HTTP callback to an RxJava Single. An error result fails the emitter with
 * a bare Exception. A success result is parsed as JSON for its waLink string; null, empty or
 * unparsable content is swallowed, so the Single then succeeds with an empty string.
 */
package groups.join;

import android.text.TextUtils;

import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.SingleEmitter;

class JoinLinkCallback implements ResultCallback {
    final JoinLinkDialog dialog;
    final SingleEmitter<String> emitter;

    JoinLinkCallback(JoinLinkDialog dialog, SingleEmitter<String> emitter) {
        this.dialog = dialog;
        this.emitter = emitter;
    }

    @Override
    public void onError(Result result) {
        emitter.onError(new Exception());
    }

    @Override
    public void onSuccess(Result result) {
        String invitationLink = "";
        try {
            String content = result == null ? "" : result.getContent();
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                // optString's default keeps the emitted value non-null when the key is missing.
                invitationLink = jsonObject.optString("waLink", "");
            }
        } catch (Exception ignore) {
        }

        emitter.onSuccess(invitationLink);
    }
}
