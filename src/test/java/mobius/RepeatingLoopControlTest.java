/*
 * Exercises RepeatingLoopControl on its own: how iterate wraps or reflects at the ends of the
 * range, where the range constructors start, how an inverted range is repaired, and how a value
 * typed into its field is clamped and reported to listeners.
 */
package mobius;

import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The stepping rules behind Cycle, Repeat and Bounce of every loop control in the window.
 */
public class RepeatingLoopControlTest {

    @Test
    public void repeatWrapsOntoTheLowEndAndBounceReflects() {
	// The arguments are read as min 0, max 10, step 3 and value 9, matching the getters asserted
	// below.
	RepeatingLoopControl c = new RepeatingLoopControl( 0, 10, 3, 9 );
	c.iterate();
	assertEquals( 1, c.getValue() );	// 12 wraps to 0 + 3 - 2
	c.setMode( RepeatingLoopControl.REVERSE_AT_BOUNDARY );
	c.setValue( 9 );
	c.iterate();
	assertEquals( 8, c.getValue() );	// 12 reflects off 10
	assertEquals( -3, c.getStep() );
	// Reflecting off the low end turns the step positive again.
	c.setValue( 1 );
	c.iterate();
	assertEquals( 2, c.getValue() );	// -2 reflects off 0
	assertEquals( 3, c.getStep() );
    }

    @Test
    public void rangeConstructorsStartAtTheMinimum() {
	assertEquals( 5, new RepeatingLoopControl( 5, 10 ).getValue() );
	assertEquals( 5, new RepeatingLoopControl( 5, 10, 1 ).getValue() );
    }

    @Test
    public void minimumAboveTheMaximumSwapsThemAndKeepsTheConformedValue() {
	RepeatingLoopControl c = new RepeatingLoopControl( 0, 10, 1, 5 );
	c.setMin( 20 );
	assertEquals( 10, c.getMin() );
	assertEquals( 20, c.getMax() );
	assertEquals( 20, c.getValue() );	// 5 wraps to 20 - 1 + 5, clamped to 20
    }

    @Test
    public void typedValueIsClampedAndNotifiesListeners() {
	RepeatingLoopControl c = new RepeatingLoopControl( 0, 10, 1, 5 );
	final int[] fired = { 0 };
	TimeVaryingValueListener l = new TimeVaryingValueListener() {
	    public void valueChanged( TimeVaryingValueEvent e ) {
		fired[0]++;
	    }
	};
	c.addTimeVaryingValueListener( l );
	// The same listener is added twice, yet each change is counted once.
	c.addTimeVaryingValueListener( l );
	JTextField value = (JTextField)((Container)c.getComponent( 1 )).getComponent( 1 );
	value.setText( "40" );
	value.postActionEvent();
	assertEquals( 10, c.getValue() );
	assertEquals( 1, fired[0] );
	// Text that is not a number sets the minimum, 0, and still notifies.
	value.setText( "x" );
	value.postActionEvent();
	assertEquals( 0, c.getValue() );
	assertEquals( 2, fired[0] );
    }
}
