/*
 * Labeled item that exposes a label, an int icon, a subtitle and a reset operation.
 */
package app.mine.source;

public interface IconItem extends Labeled  {

    String getLabel();

    void reset();

    int getIcon();

    String getSubtitle();
}
