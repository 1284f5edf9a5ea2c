// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
// It only paints the faces of its world: orthographic, scaled to fit, no lighting or textures.
package tom.graphic.ThreeD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Timer;

public class View3D implements ActionListener
{
	public boolean backFace;
	private boolean wireFrame, outline;
	private World3D world = new World3D();
	private Component owner;
	private Timer spinTimer = new Timer(40, this);
	private int spinYRate, spinXRate;	// degrees a tick
	private double angleY, angleX;

	View3D(Component owner)
	{
		this.owner = owner;
	}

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

	public void setSpinYRate(int degrees)
	{
		spinYRate = degrees;
		spin();
	}

	public void setSpinXRate(int degrees)
	{
		spinXRate = degrees;
		spin();
	}

	private void spin()
	{
		if (spinYRate != 0 || spinXRate != 0)
			spinTimer.start();
		else
			spinTimer.stop();
	}

	public void actionPerformed(ActionEvent e)
	{
		angleY += spinYRate;
		angleX += spinXRate;
		owner.repaint();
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
	 * Looks along the world's y axis, with x to the right and z up, then turns the drawing about the
	 * vertical and the horizontal axis by the spin angles. The fit uses the box around all vertices,
	 * so the scale does not change as the drawing turns.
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
		double[] c = { (lo[0]+hi[0])/2.0, (lo[1]+hi[1])/2.0, (lo[2]+hi[2])/2.0 };
		double cy = Math.cos(Math.toRadians(angleY)), sy = Math.sin(Math.toRadians(angleY));
		double cx = Math.cos(Math.toRadians(angleX)), sx = Math.sin(Math.toRadians(angleX));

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
					double x = p[0] - c[0];
					double y = p[2] - c[2];
					double z = c[1] - p[1];
					double t = cy*x + sy*z;
					z = -sy*x + cy*z;
					x = t;
					t = cx*y - sx*z;
					z = sx*y + cx*z;
					y = t;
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
