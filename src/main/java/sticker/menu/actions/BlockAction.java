/*
 * Menu entry with the "Block" label and subtitle and the block icon, for use as an IconItem. The
 * menu's owner stores an action with setCallback, and reset runs it.
 */
package sticker.menu.actions;

import com.wastickerkit.stickerkit.R;

import app.mine.source.IconItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BlockAction implements IconItem {
  private Function0<Unit> callback;

  public final Function0<Unit> getCallback() {
    return callback;
  }

  public final void setCallback(Function0<Unit> block) {
    this.callback = block;
  }

  @Override
  public String getLabel() {
    return "Block";
  }

  @Override
  public void reset() {
    // With no callback set, reset does nothing.
    Function0 action = this.callback;
    if (action != null) {
      action.invoke();
    }
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_func_block;
  }

  @Override
  public String getSubtitle() {
    return "Block";
  }
}
