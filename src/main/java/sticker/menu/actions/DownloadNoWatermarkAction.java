/*
 * Menu entry with the "Download" label and subtitle, the same text as DownloadAction; only its
 * no-watermark icon tells the two apart. reset runs the callback given to setCallback.
 */
package sticker.menu.actions;

import com.wastickerkit.stickerkit.R;

import app.mine.source.IconItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadNoWatermarkAction implements IconItem {
  private Function0<Unit> callback;

  public final Function0<Unit> getCallback() {
    return callback;
  }

  public final void setCallback(Function0<Unit> block) {
    this.callback = block;
  }

  @Override
  public String getLabel() {
    return "Download";
  }

  @Override
  public void reset() {
    // A null callback makes reset do nothing.
    Function0 action = this.callback;
    if (action != null) {
      action.invoke();
    }
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_func_no_water;
  }

  @Override
  public String getSubtitle() {
    return "Download";
  }
}
