/*
 * View callbacks for loading, progress, errors and toasts, refreshing, switching tab and title,
 * saving, and toggling editability.
 */
package app.vallanix;

public interface VallaNixView extends mvp.BaseView {
    void showLoading();
    void setProgress(int progress);
    void showError(String msg);
    void showToast(String msg);
    void hideLoading();
    void finishView();
    void refresh();
    void setTab(int tabIndex);
    void setViewTitle(String title);
    void onSave();
    void setEditable(boolean editable, int type);
}
