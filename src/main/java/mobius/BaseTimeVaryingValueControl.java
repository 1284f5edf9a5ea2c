/*
 * Swing panel that keeps a duplicate-free listener list and, on fireValueChanged, sends every
 * registered listener one shared event naming this panel.
 */
package mobius;

import java.util.Vector;

import javax.swing.JPanel;

public class BaseTimeVaryingValueControl extends JPanel implements TimeVaryingValueNotifier
{
		
		private Vector myListeners;
		
		public BaseTimeVaryingValueControl ()
		{
			myListeners=new Vector();
		}
		
		public synchronized void addTimeVaryingValueListener (TimeVaryingValueListener e)
		{
			if (!myListeners.contains (e))
				myListeners.addElement (e);
		}

		public synchronized void removeTimeVaryingValueListener (TimeVaryingValueListener e)
		{
			myListeners.removeElement (e);
		}
		
		public void fireValueChanged ()
		{
			Vector l;
			synchronized (this)
			{
				// Copy under the lock, then notify outside it, so listeners may add or remove
				// listeners mid-notification without disturbing this loop.
				l=(Vector)myListeners.clone ();
			}
			
			int len=l.size ();
			if (len==0)
				return;
			TimeVaryingValueEvent tee=new TimeVaryingValueEvent (this);
			for (int i=0; i<len; i++)
			{
				TimeVaryingValueListener t=(TimeVaryingValueListener)l.elementAt (i);
				t.valueChanged (tee);
			}
		}
	}
