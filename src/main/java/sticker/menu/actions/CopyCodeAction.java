/*
 * Menu entry labelled "CopyCode", subtitled "Copy code" and shown with the copy-code icon. Its
 * work is done by the callback given to setCallback, which reset invokes.
 */
package sticker.menu.actions;

import com.wastickerkit.stickerkit.R;

import app.mine.source.IconItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CopyCodeAction implements IconItem {
  private Function0<Unit> callback;

  public final Function0<Unit> getCallback() {
    return callback;
  }

  public final void setCallback(Function0<Unit> block) {
    this.callback = block;
  }

  @Override
  public String getLabel() {
    return "CopyCode";
  }

  @Override
  public void reset() {
    // Without a callback, reset does nothing.
    Function0 action = this.callback;
    if (action != null) {
      action.invoke();
    }
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_func_copy_code;
  }

  @Override
  public String getSubtitle() {
    return "Copy code";
  }
}
