/*
 * Menu entry labelled "SaveToPack", subtitled "Save to..." and shown with the save-to-pack icon.
 * reset runs the callback given to setCallback.
 */
package sticker.menu.actions;

import com.wastickerkit.stickerkit.R;

import app.mine.source.IconItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveToPackAction implements IconItem {
  private Function0<Unit> callback;

  public final Function0<Unit> getCallback() {
    return callback;
  }

  public final void setCallback(Function0<Unit> block) {
    this.callback = block;
  }

  @Override
  public String getLabel() {
    return "SaveToPack";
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
    return R.drawable.ic_func_save_pack;
  }

  @Override
  public String getSubtitle() {
    return "Save to...";
  }
}
