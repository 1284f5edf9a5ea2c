// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
package tom.graphic.ThreeD;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The preview component: paints its view.
 */
public class View3DBean extends JPanel
{
	private View3D view = new View3D(this);

	public View3D view()
	{
		return view;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		view.paint(g, getWidth(), getHeight());
	}
}
