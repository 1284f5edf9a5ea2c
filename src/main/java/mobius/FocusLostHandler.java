/*
 * Forwards a focus-lost event to its panel's GenerateGeometry(AWTEvent), which requests a rebuild
 * of the preview.
 */
package mobius;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostHandler extends FocusAdapter {
  private final PreviewControlPanel owner;

  public void focusLost(FocusEvent e)
  {
    owner.GenerateGeometry(e);
  }
  FocusLostHandler(PreviewControlPanel owner_){
    owner=owner_;
  }
}
