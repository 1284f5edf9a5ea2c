// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
package tom.graphic.ThreeD;

import java.util.Vector;

/**
 * The objects a view draws.
 */
public class World3D
{
	Vector objs = new Vector();

	public void remAllObj()
	{
		objs.removeAllElements();
	}

	public void addObj(Object3D o)
	{
		objs.addElement(o);
	}
}
