// Stand-in for the tom.graphic.ThreeD library, an old 3D applet renderer that no registry serves.
package tom.graphic.ThreeD;

public interface View3DCommon
{
	public View3D view();
}
