/*
 * Menu entry with the "Report" label and subtitle and the report icon. The owner supplies the
 * action through setCallback, and reset invokes it.
 */
package sticker.menu.actions;

import com.wastickerkit.stickerkit.R;

import app.mine.source.IconItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportAction implements IconItem {
  private Function0<Unit> callback;

  public final Function0<Unit> getCallback() {
    return callback;
  }

  public final void setCallback(Function0<Unit> block) {
    this.callback = block;
  }

  @Override
  public String getLabel() {
    return "Report";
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
    return R.drawable.ic_func_report;
  }

  @Override
  public String getSubtitle() {
    return "Report";
  }
}
