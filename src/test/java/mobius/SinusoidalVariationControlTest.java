package mobius;

import static org.junit.Assert.*;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Offset field of the Vary controls, which Enter and the Cycle timer both read back.
 */
public class SinusoidalVariationControlTest {

    @Test
    public void fractionalOffsetSurvivesEnterAndTheTimer() {
	SinusoidalVariationControl c = new SinusoidalVariationControl( new SinusoidalVariation( 4, 50, 2, 1.5 ) );
	JTextField offset = (JTextField)c.getComponent( 5 );
	offset.postActionEvent();
	assertEquals( 1.5, c.getTransformation().getOffset(), 0.0 );
	c.timerActionHandler();
	assertEquals( 1.5 + Math.PI / 16, c.getTransformation().getOffset(), 1e-12 );
    }
}
