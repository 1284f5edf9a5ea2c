package mobius;

/**
  * Base class for the cloneable profile transformations of the strip geometry.
  * Subclasses implement transform().
  */

public abstract class AbstractTransformation implements Cloneable, TransformationModel
{
		/**
		 * Object.clone() makes a shallow copy, so a subclass holding mutable state must copy that
		 * state itself.
		 */
		public Object clone()
		{
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				// Cannot happen, because this class implements Cloneable.
				throw new InternalError();
			}
		}
		
		/**
		 * Maps a position along the strip to a profile value.
		 * @param linep position along the strip in the unit [0,1]
		 * @return transformed value
		 */
		public abstract double transform (double linep);
	}
