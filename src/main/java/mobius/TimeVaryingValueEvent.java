/*
 * Carries only its source object; no value travels with the event.
 */
package mobius;

import java.util.EventObject;

public class TimeVaryingValueEvent extends EventObject {

	public TimeVaryingValueEvent(Object source) {
		super(source);
	}
}
