// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
// It only paints the faces of its world: orthographic, scaled to fit, no lighting or textures.
package tom.graphic.ThreeD;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collections;
import java.util.Vector;

public class View3D
{
	public boolean backFace;
	private boolean wireFrame, outline;
	private World3D world = new World3D();

	public World3D world()
	{
		return world;
	}

	public void setWireFrame(boolean b)
	{
		wireFrame = b;
	}

	public void setOutline(boolean b)
	{
		outline = b;
	}

	/**
	 * A face on the screen, ordered by its mean depth.
	 */
	private static class Drawn implements Comparable
	{
		double depth;
		int[] xs = new int[4], ys = new int[4];
		Color color;

		public int compareTo(Object o)
		{
			return Double.compare(depth, ((Drawn)o).depth);
		}
	}

	/**
	 * Looks along the world's y axis, with x to the right and z up. The fit uses the box around all
	 * vertices, so the scale does not change as the drawing turns.
	 */
	void paint(Graphics g, int w, int h)
	{
		double[] lo = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] hi = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int o = 0; o < world.objs.size(); o++)
		{
			Vector verts = ((Object3D)world.objs.elementAt(o)).verts;
			for (int i = 0; i < verts.size(); i++)
			{
				float[] p = (float[])verts.elementAt(i);
				for (int k = 0; k < 3; k++)
				{
					lo[k] = Math.min(lo[k], p[k]);
					hi[k] = Math.max(hi[k], p[k]);
				}
			}
		}
		double r = Math.sqrt((hi[0]-lo[0])*(hi[0]-lo[0]) + (hi[1]-lo[1])*(hi[1]-lo[1]) + (hi[2]-lo[2])*(hi[2]-lo[2])) / 2.0;
		if (!(r > 0))
			return;
		double scale = 0.95 * Math.min(w, h) / (2.0 * r);

		Vector drawn = new Vector();
		for (int o = 0; o < world.objs.size(); o++)
		{
			Object3D obj = (Object3D)world.objs.elementAt(o);
			for (int f = 0; f < obj.elems.size(); f++)
			{
				Face face = (Face)obj.elems.elementAt(f);
				Drawn d = new Drawn();
				d.color = face.color;
				for (int k = 0; k < 4; k++)
				{
					float[] p = (float[])obj.verts.elementAt(face.v[k]);
					double x = p[0] - (lo[0]+hi[0])/2.0;
					double y = p[2] - (lo[2]+hi[2])/2.0;
					double z = -(p[1] - (lo[1]+hi[1])/2.0);
					d.xs[k] = (int)Math.round(w/2.0 + scale*x);
					d.ys[k] = (int)Math.round(h/2.0 - scale*y);
					d.depth += z / 4.0;
				}
				drawn.addElement(d);
			}
		}
		// Farthest first, so nearer faces paint over them.
		Collections.sort(drawn);
		for (int i = 0; i < drawn.size(); i++)
		{
			Drawn d = (Drawn)drawn.elementAt(i);
			if (!wireFrame)
			{
				g.setColor(d.color);
				g.fillPolygon(d.xs, d.ys, 4);
			}
			if (wireFrame || outline)
			{
				g.setColor(Color.black);
				g.drawPolygon(d.xs, d.ys, 4);
			}
		}
	}
}
