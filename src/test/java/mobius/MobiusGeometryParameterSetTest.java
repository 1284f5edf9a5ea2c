package mobius;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * GenerateGeometry rebuilds only when the new set differs from a copy of the last one built.
 */
public class MobiusGeometryParameterSetTest {

    @Test
    public void copyKeepsTheVariationsOfItsTime() {
	MobiusGeometryParameterSet live = new MobiusGeometryParameterSet();
	SinusoidalVariation v = new SinusoidalVariation( 4, 50, 2, 0.0 );
	live.RIGHT_VARIATION = v;
	MobiusGeometryParameterSet built = live.copy();
	assertEquals( live, built );
	v.setOffset( 1.0 );
	assertFalse( live.equals( built ) );
	built = live.copy();
	built.RECOMPUTE = true;
	assertFalse( live.equals( built ) );
    }
}
