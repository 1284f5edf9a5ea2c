// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
// It keeps only what the mobius package calls, and what View3D needs to draw it.
package tom.graphic.ThreeD;

import java.util.Vector;

public class Object3D
{
	Vector verts = new Vector();	// float[] {x, y, z}, numbered from 0 in the order added
	Vector elems = new Vector();	// Faces over those numbers

	public void addVert(float x, float y, float z)
	{
		verts.addElement(new float[] { x, y, z });
	}

	public void addElem(Face f)
	{
		elems.addElement(f);
	}
}
