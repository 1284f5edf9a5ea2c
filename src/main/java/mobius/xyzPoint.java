package mobius;

/**
 * A point of a computed cross section; MobiusObj moves its coordinates in place.
 */
public class xyzPoint
{
	public double x, y, z;

	public xyzPoint(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
