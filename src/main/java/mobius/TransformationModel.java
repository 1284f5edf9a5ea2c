package mobius;

/**
 * Public interface for transformation objects such as the sinusoidal variation class.
 */
public interface TransformationModel {
	/**
	 * Transforms the independent variable denoted "t".
	 */
	public double transform( double t );
}
