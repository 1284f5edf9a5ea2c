// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
package tom.graphic.ThreeD;

import java.awt.Color;

/**
 * A quad over four vertex numbers of its object.
 */
public class Face
{
	int[] v;
	Color color;

	public Face(int a, int b, int c, int d, Color color)
	{
		v = new int[] { a, b, c, d };
		this.color = color;
	}
}
