/*
 * Empty abstract subclass of AdWrapper; subclasses inherit its behaviour unchanged.
 */
package app.ui;

import admodel.AdWrapper;

abstract public class UiBase extends AdWrapper {
}
