package mobius;

import java.awt.Color;

import tom.graphic.ThreeD.Face;
import tom.graphic.ThreeD.Object3D;

// ------------------------------------------------
// Class MobiusObj
// ------------------------------------------------
//   Generate and realize the moebius object
//
//   compute()   computes all the points on the curve
//   realize()
//
// ------------------------------------------------

public class MobiusObj extends Object3D 
{
	/**
	 * Sections are indexed 0..NS, and updateParms keeps NS at most maxN-1, so every index fits in
	 * P.
	 */
	private final static int maxN = 200;

 // computed points limited to maxN cross sections (0..maxN-1)
 // <slice number> <vertice number> 
	private xyzPoint[][] P = new xyzPoint[maxN][5];

	private MobiusGeometryParameterSet PARMS;
	public final static int COMPUTE = 1;
	public final static int REALIZE = 2;
	
	private int NS;          // Number of cross sections (N limited to maxN-1)
	private int N0;          // 1st cross section to be displayed (starting at 0)
	private int NS2S;        // Number of cross sections to be displayed 
	/**
	 * Index of the last section computed: START_N+SHOW_N after clamping, capped at NS.
	 */
	private int segmentsNeeded;
	
  // Debugging
	public static int debugReturnAtN=0;  // Set this to "n" to stop and realize at the n-th debug checkpoint
	                                     // set it to <=0 for normal operation
	private int debugCountAtN=0;
	
	MobiusObj(MobiusGeometryParameterSet p)
	{
		// A new object is computed and realized at once.
		updateParms(p,COMPUTE+REALIZE );
	}


	public void compute() 
	{
		double xx, z1, z1n, z2, z2n, z3, z3n, z4, z4n, nc, ns, pin, rhox, rhoz;
		double anglei;

		// These are half extents: the default H=4, W=10 puts the corners at z=±2, y=±5.
		double H = PARMS.H / 2.0;
		double W = PARMS.W / 2.0;
		double L = PARMS.L;
		int K     = PARMS.K;

		int CURL_START_N = PARMS.CURL_START_N;
		double CURL_ANGLE = PARMS.CURL_ANGLE;

		// CURL_START_N is used as a section index in equi_outer, so it is kept within 0..NS. Past
		// segmentsNeeded no computed section is curled, and compute returns before equi_outer.
		if (CURL_START_N < 0) 
			CURL_START_N = 0;
		else
		if (CURL_START_N > NS) 
			CURL_START_N = NS;
		
		if (CURL_ANGLE < 0) 
			CURL_ANGLE = 0;
		else
		if (CURL_ANGLE > 360)
		     CURL_ANGLE = 360;

  // Fill the whole surface as NS+1 quad_wise cross sections (TopLeft, TopRight
  // BottomRight, BottomLeft)
  // x: direction of "end over end" axis 
		for(int n = 0; n <= segmentsNeeded; n++) 
		{
			// Position along the whole strip, not just the shown part. With N=16, section 8 gives
			// nc=0.5 and x=50 for L=100.
			nc = ((double)n) / ((double)NS);
			xx = nc * L;

			if(PARMS.RIGHT_VARIATION == null)
				z1 = H;
			else
				z1 = PARMS.RIGHT_VARIATION.transform(nc) / 2.0;
			z1n = -z1;
			
			if(PARMS.BOTTOM_VARIATION == null)
				z2 = W;
			else
				z2 = PARMS.BOTTOM_VARIATION.transform(nc) / 2.0;
			z2n = -z2;
			
			// A variation gives the whole extent and is halved like H and W. The left and top
			// variations are negated, so every transformation returns a positive extent.
			if(PARMS.LEFT_VARIATION == null)
				z3 = -H;
			else
				z3 = -PARMS.LEFT_VARIATION.transform(nc) / 2.0;
			z3n = -z3;
			
			if(PARMS.TOP_VARIATION == null)
				z4 = -W;
			else 
				z4 = -PARMS.TOP_VARIATION.transform(nc) / 2.0;
			z4n = -z4;
    
			// Vertex 0 is the section centre on the x axis and serves as the curl pivot. Vertices
			// 1-4 are the corners.
			P[n][0] = new xyzPoint(xx, 0.0, 0.0);
			P[n][1] = new xyzPoint(xx, z4n, z1);
			P[n][2] = new xyzPoint(xx, z2, z1n);
			P[n][3] = new xyzPoint(xx, z2n, z3);
			P[n][4] = new xyzPoint(xx, z4, z3n);
		}
        
		try 
		{
			// A debug checkpoint. If it fires, realize() has already added the partial geometry
			// and compute stops here.
			debugGeometry ();
		}
		catch (DebugReturn e)
		{
			return;
		}
        
		// "End over end" twist the cross sections about the x axis by K half turns

		for(int n = 0; n <= segmentsNeeded; n++) 
		{
			pin = (double)n / (double)NS;
			// The twist grows linearly to K half turns at section NS; for example K=1 at section 8
			// of 16 gives pi/2. The centre vertex is on the axis, so it is skipped.
			anglei=pin * PARMS.getCurlRotation () * K * Math.PI;
			ns = Math.cos(anglei);
			nc = Math.sin(anglei);
			for(int j = 1; j < 5; j++) 
			{
				rhox = P[n][j].y;
				rhoz = P[n][j].z;
				P[n][j].y =  ns * rhox - nc * rhoz;
				P[n][j].z =  nc * rhox + ns * rhoz;
			}
		}

		try 
		{
			debugGeometry ();
		}
		catch (DebugReturn e)
		{
			return;
		}

  // "Curl" the strip in the xz plane, starting at cross section CURL_START_N
   
		if(CURL_ANGLE == 0.0 || CURL_START_N > segmentsNeeded) 
			return;

		equi_outer (CURL_ANGLE,CURL_START_N, PARMS.FULL_CURL_ENDS_AT_CURL_START_N);
	}

	/**
	 * Each step turns every later section about the previous centre. The half-angle turns make
	 * each section bisect the bend. For example, 360 degrees over 16 sections gives a 22.5 degree
	 * step and an 11.25 degree half step.
	 */
	public void equi_outer (double angle, int N, boolean endAtN) 
	{
		double rads = angle * (Math.PI / 180.0);

		int n2;

		// With N at NS no section follows N, so the steps are spread over NS as without endAtN.
		if (endAtN && N < NS)
			n2=NS-N;
		else
			n2=NS;
		double cx = Math.cos(rads / (double)(n2));
		double sx =  Math.sin(rads / (double)(n2));
		double cx2 = Math.cos((rads / (double)(n2)) / 2.0);
		double sx2 = Math.sin((rads / (double)(n2)) / 2.0);

		double xx = P[N][0].x;
		double y = P[N][0].z;

		try 
		{
			xzRotateSlice (N,cx2,sx2,xx,y);
		}
		catch (DebugReturn e)
		{
			return;
		}

		// xz-rot all slices after N, rotating about the center P[.][0]
		for (int n = N + 1; n <= segmentsNeeded; n++) 
		{
			xx = P[n-1][0].x;
			y = P[n-1][0].z;
			for (int j = n; j <= segmentsNeeded; j++) 
			{
		// Create the spiral
				try 
				{
					xzRotateSlice (j,cx,sx,xx,y);
				}
				catch (DebugReturn e)
				{
					return;
				}
			}
			xx = P[n][0].x;
			y = P[n][0].z;
			try 
			{
				xzRotateSlice (n,cx2,sx2,xx,y);
			}
			catch (DebugReturn e)
			{
				return;
			}
		}
		// debugReturnAtN is static, so after a complete curl the debug stops are off for every
		// MobiusObj.
		debugReturnAtN=-1;  // Normal operation
	}
    
	public void debugGeometry () throws DebugReturn
	{
		// The count is per object and is never reset, so checkpoints accumulate across recomputes.
		debugCountAtN++;
		if (debugCountAtN>=debugReturnAtN&&debugReturnAtN>0)
		{
			realize ();
			throw new DebugReturn ();
		}
	}
    
	public void xzRotateSlice (int n, double cosa, double sina, double cx /* center x */, double cy /* center z */) throws DebugReturn
	{
		int j;
		double x, y;
		
		for(j=0; j < 5; j++) 
		{
			x = P[n][j].x - cx;
			y = P[n][j].z - cy;
			P[n][j].x =  (cosa*x - sina*y) + cx;
			P[n][j].z =  (sina*x + cosa*y) + cy;
		}
        
		debugGeometry ();
	}

	public void AddPointsOfSlice(int n) 
	{
		int i;

		// Only the four corners are added, so a slice occupies four consecutive vertex indices.
		if(n < 0 || n > NS )
			return;

		for(i=1; i < 5; i++) 
		{
			addVert((float)P[n][i].x,(float)P[n][i].y,(float)P[n][i].z);
		}
	}

	public void realize() 
	{
		if(NS <= 0)
			return;
      
		int n = N0;   // First cross section to be displayed 
		int i = 0;
		// Past section NS the walk wraps around: slice 0 is emitted right after slice NS, then it
		// continues from 1.
		for (int nn = 0; nn <= NS2S; nn++) 
		{
			AddPointsOfSlice (n++);
			if (n > NS) 
			{
				AddPointsOfSlice(0);
				n = 1;
			}
		}
      // loop over all slices
		int nn=N0, r=0;
		while (r<NS2S) 
		{
			if(PARMS.SECTION) 
				Triangulate(i, i+1, i+2, i+3);

			if(PARMS.RIGHT)   
				Triangulate(i, i+4, i+5, i+1);

			if(PARMS.BOTTOM)  
				Triangulate(i+1, i+5, i+6, i+2);

			if(PARMS.LEFT)    
				Triangulate(i+2, i+6, i+7, i+3);

			if(PARMS.TOP)     
				Triangulate(i, i+3, i+7, i+4);
				
			nn++; 
			// At the seam, cap slice NS and move i past it onto the re-emitted slice 0.
			if (nn>=NS) 
			{
				nn=0; 
				i = i + 4;
				if(PARMS.SECTION)
					Triangulate(i, i+1, i+2, i+3);
			}
			r++;
			i = i + 4;
		}

		// This is the end cap, unless the seam cap was just drawn.
		if(PARMS.SECTION && nn > 0)
			Triangulate(i, i+1, i+2, i+3);

	}

	public void Triangulate(int a, int b, int c, int d) 
	{
		addElem(new Face(d, c, b, a, Color.lightGray));
	}
	

	public void updateParms (MobiusGeometryParameterSet g, int mode)
	{
		// The object keeps its own copy, so later edits by the caller do not affect this geometry.
		PARMS=g.copy ();
		
		// Clamp the parameters to valid ranges
		NS = PARMS.N;
		if(NS >= maxN) 
			NS = maxN-1;

		NS2S = PARMS.SHOW_N;
		
		if (NS2S < 0) 
			NS2S = 0;
		else if (NS2S > NS) 
			NS2S = NS;
               
		N0 = PARMS.START_N;
		if (N0 < 0) 
			N0 = 0;
		else if (N0 > NS) 
			N0 = NS;

		segmentsNeeded=N0+NS2S;
		if (segmentsNeeded>NS) segmentsNeeded=NS;

    // update
    if((mode & COMPUTE) != 0) 
    	compute();
      
		// mode is a bit mask; COMPUTE+REALIZE runs both, compute first.
		if((mode & REALIZE)!= 0) 
			realize();
	}
	
	public MobiusGeometryParameterSet getParameters ()
	{
		return PARMS;
	}

}
