/*
 * Callback for a changed value; the event carries only its source.
 */
package mobius;

import java.util.EventListener;

public interface TimeVaryingValueListener extends EventListener {
	public void valueChanged(TimeVaryingValueEvent event);
}
