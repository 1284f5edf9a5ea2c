package mobius;

/**
 * Parameter set describing the Mobius strip geometry.
 */

public class MobiusGeometryParameterSet implements Cloneable
{
		// -------------------
		// Geometry parameters
		// --------------------
		public int H, W, L;
		public int N;
		public int K;
		
		public int CURL_START_N;
		private int CURL_ROTATION=COUNTER_CLOCKWISE; // 1 is counterclockwise, -1 is clockwise. 
		public static final int COUNTER_CLOCKWISE=1;
		public static final int CLOCKWISE=-1;
		public int CURL_ANGLE;
		/**
		 * When true, the curl step is CURL_ANGLE/(NS-CURL_START_N), so the full angle is reached
		 * at the last section. Otherwise the step is CURL_ANGLE/NS, and a later start gives less
		 * total curl.
		 */
		public boolean FULL_CURL_ENDS_AT_CURL_START_N=false;
		
		public int START_N, SHOW_N; // evaluate from START_N to START_N + SHOW_N, inclusive, and render those...
		public boolean SECTION, RIGHT, BOTTOM, LEFT, TOP;
		
		public boolean RECOMPUTE=false;
		// Optional per-side profile transformations; null means a constant profile
		public AbstractTransformation RIGHT_VARIATION, BOTTOM_VARIATION, LEFT_VARIATION,TOP_VARIATION;
		
		public MobiusGeometryParameterSet()
		{
			// ------------------------
			// Defaults, all magic #s
			// -----------------------
			H=4; W=10; L=100;
			N=16;
			K=1;
			
			CURL_ANGLE=360;
			CURL_START_N=0;
			// SHOW_N follows N, so by default all 16 sections are shown.
			START_N=0; SHOW_N=N;
			SECTION=false;
			RIGHT=true; BOTTOM=true; LEFT=true; TOP=true;
			// let RIGHT_VARIATION, BOTTOM_VARIATION, LEFT_VARIATION, TOP_VARIATION default here to null.
		}
		
		/**
		 * This holds the lock on this set while copying. All four variations are duplicated, so
		 * later edits to this set's transformations do not reach the copy.
		 */
		public MobiusGeometryParameterSet copy()
		{
			synchronized (this)
			{
				MobiusGeometryParameterSet g;
				// Object clone does the hard base copy work.
				try 
				{
					g=(MobiusGeometryParameterSet)super.clone();
				}
				catch (CloneNotSupportedException e)
				{
					throw new InternalError();
				}
				// Deep-copy the variation transformations.
				if (RIGHT_VARIATION!=null)
					g.RIGHT_VARIATION=(AbstractTransformation)RIGHT_VARIATION.clone();
				if (BOTTOM_VARIATION!=null)
					g.BOTTOM_VARIATION=(AbstractTransformation)BOTTOM_VARIATION.clone();
				if (LEFT_VARIATION!=null)
					g.LEFT_VARIATION=(AbstractTransformation)LEFT_VARIATION.clone();
				if (TOP_VARIATION!=null)
					g.TOP_VARIATION=(AbstractTransformation)TOP_VARIATION.clone();
				
				return g;
			}
		}
		
		/**
		 * Any value other than COUNTER_CLOCKWISE means clockwise, so CURL_ROTATION is always 1 or
		 * -1.
		 */
		public void setCurlRotation (int s)
		{
			if (s==COUNTER_CLOCKWISE)
				CURL_ROTATION=COUNTER_CLOCKWISE;
			else
				CURL_ROTATION=CLOCKWISE;
		}
		
		public int getCurlRotation ()
		{
			return CURL_ROTATION;
		}
		
		public boolean equals (Object obj) 
		{
			if (obj==null || !(obj instanceof MobiusGeometryParameterSet))
				return false;
			if (obj==this)
				return true;
			else
			{
				MobiusGeometryParameterSet o=(MobiusGeometryParameterSet)obj;
				// Every field counts, RECOMPUTE too, so sets that differ only in that flag are unequal.
				// Variations are compared with their own equals.
				if (o.H==H
					&&o.W==W
					&&o.L==L
					&&o.N==N
					&&o.K==K
					&&o.CURL_ANGLE==CURL_ANGLE
					&&o.CURL_START_N==CURL_START_N
					&&o.FULL_CURL_ENDS_AT_CURL_START_N==FULL_CURL_ENDS_AT_CURL_START_N
					&&o.getCurlRotation ()==CURL_ROTATION
					&&o.START_N==START_N
					&&o.SHOW_N==SHOW_N
					&&o.SECTION==SECTION
					&&o.RIGHT==RIGHT
					&&o.BOTTOM==BOTTOM
					&&o.LEFT==LEFT
					&&o.TOP==TOP
					&&(o.RIGHT_VARIATION==null?RIGHT_VARIATION==null:o.RIGHT_VARIATION.equals (RIGHT_VARIATION))
					&&(o.BOTTOM_VARIATION==null?BOTTOM_VARIATION==null:o.BOTTOM_VARIATION.equals (BOTTOM_VARIATION))
					&&(o.LEFT_VARIATION==null?LEFT_VARIATION==null:o.LEFT_VARIATION.equals (LEFT_VARIATION))
					&&(o.TOP_VARIATION==null?TOP_VARIATION==null:o.TOP_VARIATION.equals (TOP_VARIATION))	
					&&(o.RECOMPUTE==RECOMPUTE))
					return true;
				else
					return false;
			}
		}
		
		public Object clone ()
		{
			MobiusGeometryParameterSet x=null;
			try
			{
				x=(MobiusGeometryParameterSet)super.clone ();
			}
			catch (CloneNotSupportedException e)
			{
				System.out.println ("can't clone");
				throw new InternalError ();
			}
			if (RIGHT_VARIATION!=null)
				x.RIGHT_VARIATION=(AbstractTransformation)RIGHT_VARIATION.clone ();
			return x;
		}
	}
