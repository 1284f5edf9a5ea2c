/*
 * Drives a PreviewControlPanel through its own widgets and checks the band it builds by reading
 * private state through reflection: the first object in the view's world, its face list and its P
 * array of cross sections. Before each test a fresh panel is built with init and start. Each test
 * then changes controls with setText plus postActionEvent, doClick or setValue, and reads the
 * geometry back. Pixel counts come from painting the preview into an offscreen image, and the
 * After hook clears a static debug checkpoint that would otherwise leak into later tests.
 */
package mobius;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tom.graphic.ThreeD.Object3D;
import tom.graphic.ThreeD.View3D;
import tom.graphic.ThreeD.World3D;

/**
 * One test a job of the window, each through the panel as main and init build it.
 */
public class PreviewControlPanelTest {
    /**
     * A new panel for each test; startOpensTheWindowWithTheDefaultBand swaps in the panel that
     * main builds.
     */
    PreviewControlPanel p;

    @Before
    public void start() {
	p = new PreviewControlPanel();
	p.isStandalone = true;
	// init comes before start, and the tests read geometry straight afterwards, so these two calls
	// must leave a built band in the view's world.
	p.init();
	p.start();
    }

    @After
    public void resetDebug() {
	// debugReturnAtN is static, so one test's Debug or full curl must not reach the next.
	MobiusObj.debugReturnAtN = 0;
    }

    /**
     * getDeclaredField sees only fields declared on c itself, so the declaring class must be
     * passed, as Object3D is for elems on a MobiusObj.
     */
    static Object field( Object o, Class c, String name ) throws Exception {
	Field f = c.getDeclaredField( name );
	f.setAccessible( true );
	return f.get( o );
    }

    /**
     * Callers fetch the band again after each change instead of keeping a reference, because
     * reBoxRebuilds shows that a rebuild can put a different object in slot 0.
     */
    MobiusObj shown() throws Exception {
	return (MobiusObj)((Vector)field( p.view3D.view().world(), World3D.class, "objs" )).elementAt( 0 );
    }

    /**
     * The default band of 30 segments is expected to have 120 quads, four for each segment.
     */
    int faces() throws Exception {
	return ((Vector)field( shown(), Object3D.class, "elems" )).size();
    }

    /**
     * P is indexed [section][corner] and runs from section 0 to N inclusive, so the default N of
     * 30 gives 31 rows.
     */
    xyzPoint[][] sections() throws Exception {
	return (xyzPoint[][])field( shown(), MobiusObj.class, "P" );
    }

    /**
     * postActionEvent fires the field's action listeners as Enter would, synchronously on this
     * thread.
     */
    static void enter( JTextField f, String text ) {
	f.setText( text );
	f.postActionEvent();
    }

    /** Counts the preview's pixels of one colour, as the view paints them. */
    int pixels( Color c ) {
	// paint draws into an image of the laid-out size; the tests treat lightGray as face fill and
	// black as edge lines, as View3D draws them.
	Component v = (Component)p.view3D;
	BufferedImage img = new BufferedImage( v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB );
	Graphics g = img.getGraphics();
	v.paint( g );
	g.dispose();
	int n = 0;
	for( int x = 0; x < img.getWidth(); x++ )
	    for( int y = 0; y < img.getHeight(); y++ )
		if( img.getRGB( x, y ) == c.getRGB() ) n++;
	return n;
    }

    static void assertSamePoint( xyzPoint a, xyzPoint b ) {
	assertEquals( a.x, b.x, 1e-6 );
	assertEquals( a.y, b.y, 1e-6 );
	assertEquals( a.z, b.z, 1e-6 );
    }

    @Test
    public void startOpensTheWindowWithTheDefaultBand() throws Exception {
	SwingUtilities.invokeAndWait( new Runnable() {
	    public void run() {
		// main builds its own frame; running it on the event thread and waiting lets the frame be
		// showing before the search below.
		PreviewControlPanel.main( new String[0] );
	    }
	} );
	JFrame f = null;
	// Takes the last showing JFrame, and the finally block disposes it so the window does not
	// outlive the test.
	for( Frame each : Frame.getFrames() )
	    if( each instanceof JFrame && each.isShowing() ) f = (JFrame)each;
	try {
	    p = (PreviewControlPanel)f.getContentPane().getComponent( 0 );
	    assertEquals( 800, p.getWidth() );
	    assertEquals( 600, p.getHeight() );
	    assertTrue( p.curlStartN.isShowing() && p.btnBoundingBox.isShowing() );
	    MobiusGeometryParameterSet P = shown().getParameters();
	    assertEquals( 4, P.H );
	    assertEquals( 10, P.W );
	    assertEquals( 100, P.L );
	    assertEquals( 30, P.N );
	    assertEquals( 1, P.K );
	    assertEquals( 0, P.CURL_ANGLE );
	    assertTrue( pixels( Color.lightGray ) > 1000 );
	} finally {
	    f.dispose();
	}
    }

    @Test
    public void dimensionsRebuildOnEnterAndOnLeavingTheField() throws Exception {
	// Height 6 puts corner 1 at z = 3, half the height, because section 0 is not twisted.
	enter( p.pHeight, "6" );
	assertEquals( 3.0, sections()[0][1].z, 1e-6 );
	p.pWidth.setText( "12" );
	// Calls the focus listener directly, since a real focus change needs a focused window; width
	// 12 gives y = 6.
	p.GenerateGeometryOnFocusLost.focusLost( new FocusEvent( p.pWidth, FocusEvent.FOCUS_LOST ) );
	assertEquals( 6.0, sections()[0][1].y, 1e-6 );
    }

    @Test
    public void segmentEntriesFallBackAndRescaleTheLoopControls() throws Exception {
	// Unreadable text is expected to keep L at its default of 100, while an unreadable segment
	// count falls to 16 instead of the earlier 30.
	enter( p.pLength, "long" );
	assertEquals( 100, shown().getParameters().L );
	enter( p.pSegments, "many" );
	assertEquals( 16, shown().getParameters().N );
	// -5 is raised to 1 and written back into the field.
	enter( p.pSegments, "-5" );
	assertEquals( 1, shown().getParameters().N );
	assertEquals( "1", p.pSegments.getText() );
	// With 60 segments, showN's maximum becomes 60 and its value is set to it, startN stops at 59
	// and curlStartN at 57.
	enter( p.pSegments, "60" );
	assertEquals( 60, p.showN.getMax() );
	assertEquals( 60, p.showN.getValue() );
	assertEquals( 59, p.startN.getMax() );
	assertEquals( 57, p.curlStartN.getMax() );
	assertEquals( 60, shown().getParameters().SHOW_N );
	p.pSegments.setText( "45" );
	p.GenerateGeometryOnFocusLost.focusLost( new FocusEvent( p.pSegments, FocusEvent.FOCUS_LOST ) );
	assertEquals( 45, shown().getParameters().SHOW_N );
    }

    @Test
    public void faceTogglesAddAndDropFaces() throws Exception {
	// Section adds 31 faces, one for each of sections 0 to 30, and Top then removes 30.
	assertEquals( 120, faces() );
	p.btnSection.doClick();
	assertEquals( 151, faces() );
	p.btnTop.doClick();
	assertEquals( 121, faces() );
    }

    @Test
    public void fullCurlStopsCyclingAndClosesTheRing() throws Exception {
	// A 90 degree curl lifts section 30 out of the z = 0 plane.
	p.curlAngle.setValue( 90 );
	assertEquals( 90, shown().getParameters().CURL_ANGLE );
	assertTrue( Math.abs( sections()[30][0].z ) > 1 );
	// The click runs on the event thread while the timer is active; it must stop the cycling and
	// close the ring at 360.
	SwingUtilities.invokeAndWait( new Runnable() {
	    public void run() {
		p.curlAngle.setTimerActive( true );
		p.btnFullCurl.doClick();
	    }
	} );
	assertFalse( p.curlAngle.isTimerActive() );
	assertEquals( 360, shown().getParameters().CURL_ANGLE );
	assertSamePoint( sections()[0][0], sections()[30][0] );
    }

    @Test
    public void handednessFlipsTheTwist() throws Exception {
	// Section 10 of 30 is a third of the way, so one half twist has turned by pi/3; corner 1 at y
	// = 5, z = 2 rotates to z = 5 sin a + 2 cos a.
	double a = Math.PI / 3;	// section 10 of 30, one half twist
	assertEquals( Math.sin( a ) * 5 + Math.cos( a ) * 2, sections()[10][1].z, 1e-6 );
	// The left-handed twist turns the other way, which negates the sine term.
	p.btnCurlRotation.doClick();
	assertEquals( "Left Handed", p.btnCurlRotation.getText() );
	assertEquals( -Math.sin( a ) * 5 + Math.cos( a ) * 2, sections()[10][1].z, 1e-6 );
    }

    @Test
    public void curlStartsAtCurlAt() throws Exception {
	p.curlAngle.setValue( 90 );
	p.curlStartN.setValue( 10 );
	// Sections 0 to 10 stay flat at z = 0, spaced evenly along x by L/N = 100/30.
	for( int n = 0; n <= 10; n++ ) {
	    assertEquals( 0.0, sections()[n][0].z, 1e-9 );
	    assertEquals( n * 100.0 / 30, sections()[n][0].x, 1e-9 );
	}
	assertTrue( Math.abs( sections()[11][0].z ) > 0.1 );
	p.showN.setValue( 10 );	// Curl At past the shown sections leaves them straight
	p.curlStartN.setValue( 20 );
	// CURL_START_N keeps 20 even though only 10 sections are shown.
	assertEquals( 20, shown().getParameters().CURL_START_N );
	assertEquals( 0.0, sections()[10][0].z, 1e-9 );
    }

    @Test
    public void shownAndStartChooseTheSectionsDrawn() throws Exception {
	p.chkVarySegmentsShown.doClick();
	assertTrue( p.showN.isVisible() && p.startN.isVisible() );
	p.showN.setValue( 10 );
	p.startN.setValue( 5 );
	assertEquals( 10, shown().getParameters().SHOW_N );
	assertEquals( 5, shown().getParameters().START_N );
	// 10 sections starting at 5 give 40 faces, four each, as in the default band.
	assertEquals( 40, faces() );
    }

    @Test
    public void shownInRepeatModeAlternatesShowingAndHiding() throws Exception {
	p.showN.setMode( RepeatingLoopControl.REPEAT_AT_BOUNDARY );
	p.showN.setValue( 29 );
	p.showN.iterate();	// 30: the hiding phase begins with every section drawn
	assertEquals( 30, shown().getParameters().SHOW_N );
	p.showN.iterate();	// wraps to 0
	p.showN.iterate();	// 1: the first section is hidden
	assertEquals( 29, shown().getParameters().SHOW_N );
	// The hiding phase moves the start forward instead of shortening the end.
	assertEquals( 1, shown().getParameters().START_N );
	for( int i = 0; i < 29; i++ )
	    p.showN.iterate();	// 30 again: the showing phase begins with nothing drawn
	assertEquals( 0, faces() );
	p.showN.iterate();
	p.showN.iterate();	// 1: one section shown
	assertEquals( 1, shown().getParameters().SHOW_N );
	// A single shown section draws four faces.
	assertEquals( 4, faces() );
    }

    @Test
    public void reBoxRebuilds() throws Exception {
	MobiusObj before = shown();
	p.btnBoundingBox.doClick();
	assertNotSame( before, shown() );
	assertEquals( before.getParameters(), shown().getParameters() );
    }

    @Test
    public void debugStopsAtItsCheckpoint() throws Exception {
	assertEquals( 5.0, sections()[15][1].z, 1e-6 );	// half way, the twist is a quarter turn
	// This sets the static checkpoint that resetDebug clears after each test.
	p.debugN.setValue( 1 );
	assertEquals( 2.0, sections()[15][1].z, 1e-6 );	// stopped before the twist
    }

    @Test
    public void spinSlidersSetTheViewsRates() throws Exception {
	// A nonzero rate starts View3D's 40 ms spin timer, and both rates are zeroed at the end so the
	// timer stops and cannot repaint during later tests.
	p.sldSpinYRate.setValue( 5 );
	p.sldSpinXRate.setValue( -3 );
	assertEquals( 5, field( p.view3D.view(), View3D.class, "spinYRate" ) );
	assertEquals( -3, field( p.view3D.view(), View3D.class, "spinXRate" ) );
	p.sldSpinYRate.setValue( 0 );
	p.sldSpinXRate.setValue( 0 );
    }

    @Test
    public void wireFrameDropsTheFillAtOnce() throws Exception {
	assertTrue( pixels( Color.lightGray ) > 1000 );
	// In wire-frame mode fillPolygon is skipped and only black edges are drawn, so no lightGray
	// remains.
	p.cbWireFrame.doClick();
	assertEquals( 0, pixels( Color.lightGray ) );
	assertTrue( pixels( Color.black ) > 100 );
    }

    @Test
    public void outlineDropsTheEdgesAtOnce() throws Exception {
	assertTrue( pixels( Color.black ) > 100 );
	// With Outline off, no edges are drawn over the fill, so no black remains.
	p.cbOutline.doClick();
	assertEquals( 0, pixels( Color.black ) );
	assertTrue( pixels( Color.lightGray ) > 1000 );
    }

    @Test
    public void endsAtCurlStartBringsAFullCurlBackOntoCurlAt() throws Exception {
	// With 16 segments, curl starting at 4 and a full 360, Ends at Curl Start must bring section
	// 16 back onto section 4.
	enter( p.pSegments, "16" );
	p.curlStartN.setValue( 4 );
	p.curlAngle.setValue( 360 );
	p.chkFullCurlEndsAtCurlStart.doClick();
	assertSamePoint( sections()[4][0], sections()[16][0] );
	p.chkFullCurlEndsAtCurlStart.doClick();
	assertTrue( Math.abs( sections()[16][0].x - sections()[4][0].x ) > 1 );
	// This raises curlStartN's limit from 16 - 3 = 13 to 16, so that Curl At can sit on the last
	// section; the points must then stay finite.
	p.curlStartN.setMax( 16 );	// Curl At on the last section leaves nothing to curl
	p.curlStartN.setValue( 16 );
	p.chkFullCurlEndsAtCurlStart.doClick();
	assertEquals( 16, shown().getParameters().CURL_START_N );
	assertFalse( Double.isNaN( sections()[16][1].x ) );
    }

    /** Half extents along the band: z of a corner is half the height, y half the width. */
    double[] halfExtents( boolean height ) throws Exception {
	// 31 entries, one for each of sections 0 to 30 of the default band.
	double[] e = new double[31];
	for( int n = 0; n <= 30; n++ )
	    e[n] = height ? sections()[n][1].z : sections()[n][1].y;
	return e;
    }

    /**
     * Vary is expected to scale each extent by 1 + 0.5 sin(2 pi n / 30), one full period over the
     * band; at section 15 the factor is 1 + 0.5 sin pi = 1.
     */
    void assertSwingsAbout( double[] constant, double[] varied ) {
	for( int n = 0; n <= 30; n++ )
	    assertEquals( constant[n] * ( 1 + 0.5 * Math.sin( n / 30.0 * 2 * Math.PI ) ), varied[n], 1e-6 );
    }

    @Test
    public void varyHeightSwingsAboutTheBandWithoutVary() throws Exception {
	// With no half twists, height stays on z and width stays on y at every section.
	enter( p.pHalfTwists, "0" );
	double[] constant = halfExtents( true );
	p.chkVaryH.doClick();
	assertSwingsAbout( constant, halfExtents( true ) );
	// Component 1 is the percent field: non-numeric text keeps the earlier 50 percent, while 0
	// removes the swing.
	JTextField percent = (JTextField)p.varyHeightControl.getComponent( 1 );
	enter( percent, "none" );
	assertSwingsAbout( constant, halfExtents( true ) );
	enter( percent, "0" );
	assertArrayEquals( constant, halfExtents( true ), 1e-6 );
    }

    @Test
    public void varyWidthSwingsAboutTheBandWithoutVary() throws Exception {
	enter( p.pHalfTwists, "0" );
	double[] constant = halfExtents( false );
	p.chkVaryW.doClick();
	assertSwingsAbout( constant, halfExtents( false ) );
    }
}
