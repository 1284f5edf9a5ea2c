package mobius;

//
// The time varying value notifier interface.
// Enables classes to have a 'value change' event which other (listening)
// classes can respond to.
//
public interface TimeVaryingValueNotifier {
	public void addTimeVaryingValueListener(TimeVaryingValueListener listener);

	public void removeTimeVaryingValueListener(TimeVaryingValueListener listener);

	/**
	 * Sends a value-change event to every registered listener.
	 */
	public void fireValueChanged();
}
