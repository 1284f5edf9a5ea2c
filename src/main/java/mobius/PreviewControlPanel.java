/*
 * Builds a Swing applet that edits a segmented strip with half twists and shows it in a 3D view.
 * Text fields, face toggles and buttons call GenerateGeometry. It reads every control into a fresh
 * MobiusGeometryParameterSet, clamps it, and rebuilds the MobiusObj only when the set differs from
 * OLDP, the set from the last build. Animated loop and variation controls report through
 * valueChanged, which also ends in GenerateGeometry. The isGenerating flag drops calls made while
 * a build is running, so control updates made during a build do not start nested builds.
 */
package mobius;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tom.graphic.ThreeD.View3DBean;

/**
 * Listens to its own time-varying controls; initComponents registers this panel on each of them.
 */
public class PreviewControlPanel extends JApplet implements TimeVaryingValueListener {
    JLabel lblHeight = new JLabel();
    JLabel lblWidth = new JLabel();
    JLabel lblLength = new JLabel();
    JLabel lblSegments = new JLabel();
    JLabel lblHalfTwists = new JLabel();
    JLabel lblCurlIters = new JLabel();
    JLabel lblSpinYRate = new JLabel();
    JLabel lblSpinXRate = new JLabel();
    JTextField pHeight = new JTextField();
    JTextField pWidth = new JTextField();
    JTextField pLength = new JTextField();
    JTextField pSegments = new JTextField();
    JTextField pHalfTwists = new JTextField();
    JPanel pnlFaces = new JPanel();
    JLabel filler1 = new JLabel();
    JToggleButton btnTop = new JToggleButton();
    JLabel filler2 = new JLabel();
    JToggleButton btnLeft = new JToggleButton();
    JToggleButton btnSection = new JToggleButton();
    JToggleButton btnRight = new JToggleButton();
    JLabel filler3 = new JLabel();
    JToggleButton btnBottom = new JToggleButton();
    JSlider sldSpinYRate = new JSlider();
    JSlider sldSpinXRate = new JSlider();
    JCheckBox chkVarySegmentsShown = new JCheckBox();
    JCheckBox chkVaryH = new JCheckBox();
    JCheckBox chkVaryW = new JCheckBox();
    JButton btnFullCurl = new JButton();
    JButton btnCurlRotation = new JButton();
    JButton btnBoundingBox = new JButton();
    JCheckBox chkFullCurlEndsAtCurlStart = new JCheckBox();
    /**
     * The 3D view whose world is emptied and given the new model on each rebuild.
     */
    View3DBean view3D = new View3DBean();
    JCheckBox cbWireFrame = new JCheckBox();
    JCheckBox cbOutline = new JCheckBox();
    /**
     * Created in initComponents and null before it runs, so GenerateGeometry must not be called
     * before init; it reads showN unconditionally.
     */
    SinusoidalVariationControl varyHeightControl = null;
    SinusoidalVariationControl varyWidthControl = null;
    RepeatingLoopControl showN = null;
    RepeatingLoopControl startN = null;
    RepeatingLoopControl curlAngle = null;
    RepeatingLoopControl debugN = null;
    RepeatingLoopControl curlStartN = null;
    Timer varyHCycleTimer = new Timer(7, null);
    Timer varyWCycleTimer = new Timer(7, null);
    /**
     * Set by main before init; decides where getParameter(key, def) looks up values.
     */
    boolean isStandalone = false;
    /**
     * Parameters of the last built model, starting as a default set; GenerateGeometry compares
     * each new set against it to decide whether to rebuild and whether the segment count changed.
     */
    MobiusGeometryParameterSet OLDP = new MobiusGeometryParameterSet();
    /**
     * One handler shared by all five text fields; leaving any of them requests a rebuild.
     */
    FocusAdapter GenerateGeometryOnFocusLost=new FocusLostHandler(this);
    /**
     * Shared by the text fields (fired on Enter), the face toggles and the curl-start box.
     */
    ActionListener GenerateGeometryOnActionPerformed=new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        GenerateGeometry(false);
      }
    };
    /**
     * Re-entry guard, set for the whole of a build so that listener callbacks fired by control
     * updates inside it return at once.
     */
    boolean isGenerating = false;
    /**
     * Phases of showN in repeat mode; in SHOWN_HIDES the complement of the shown count is drawn.
     */
    final static private int SHOWN_SHOWS = 0;
    final static private int SHOWN_HIDES = 1;
    /**
     * valueChanged flips this whenever showN reaches the bound it is moving toward; 1 - state
     * swaps 0 and 1.
     */
    int showNrepeatState = SHOWN_SHOWS;
    /**
     * The curl button's label doubles as the handedness state: GenerateGeometry compares it with
     * this text to pick the rotation.
     */
    private static final String COUNTER_CLOCKWISE_TEXT = "Right Handed";
    private static final String CLOCKWISE_TEXT = "Left Handed";

    public PreviewControlPanel() {

    }

    /**
     * Runs the applet inside an 800x600 frame, and closing the frame exits the JVM. isStandalone
     * is set before init so that parameter lookups go to system properties.
     */
    public static void main( String[] args ) {
	PreviewControlPanel applet = new PreviewControlPanel();
	applet.isStandalone = true;
	JFrame frame = new JFrame();
	frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	frame.getContentPane().add( applet );
	applet.init();
	applet.start();
	applet.setPreferredSize( new Dimension( 800, 600 ) );
	frame.pack();
	frame.setVisible( true );
    }
    /**
     * Standalone runs have no applet parameters, so they read system properties; in an applet, a
     * missing parameter falls back to def.
     */
    public String getParameter( String key, String def ) {
	return isStandalone ? System.getProperty( key, def ) :
		(getParameter( key ) != null ? getParameter( key ) : def);
    }

    public String[][] getParameterInfo() {
	return null;
    }

    public String getAppletInfo() {
	return "Wa hooo!";
    }

    public void init() {
	// Any exception from building the interface is printed and swallowed, leaving the applet with
	// whatever was added before the failure.
	try {
	    initComponents();
	} catch( Exception e ) {
	    e.printStackTrace();
	}
    }

    /**
     * Places every component at fixed pixel positions, wires listeners and creates the animated
     * controls sized from the default field text. Only then does it request the first build, so
     * later edits reach GenerateGeometry.
     */
    public void initComponents() throws Exception {
	this.lblHeight.setSize( new Dimension( 70, 21 ) );
	this.lblHeight.setVisible( true );
	this.lblHeight.setText( "Height" );
	this.lblHeight.setLocation( new Point( 10, 10 ) );
	this.lblWidth.setSize( new Dimension( 70, 21 ) );
	this.lblWidth.setVisible( true );
	this.lblWidth.setText( "Width" );
	this.lblWidth.setLocation( new Point( 10, 40 ) );
	this.lblLength.setSize( new Dimension( 70, 21 ) );
	this.lblLength.setVisible( true );
	this.lblLength.setText( "Length" );
	this.lblLength.setLocation( new Point( 10, 70 ) );
	this.lblSegments.setSize( new Dimension( 70, 21 ) );
	this.lblSegments.setVisible( true );
	this.lblSegments.setText( "Segments" );
	this.lblSegments.setLocation( new Point( 10, 100 ) );
	this.lblHalfTwists.setSize( new Dimension( 70, 21 ) );
	this.lblHalfTwists.setVisible( true );
	this.lblHalfTwists.setText( "Half Twists" );
	this.lblHalfTwists.setLocation( new Point( 10, 130 ) );
	this.lblCurlIters.setSize( new Dimension( 70, 21 ) );
	this.lblCurlIters.setVisible( true );
	this.lblCurlIters.setText( "Curling" );
	this.lblCurlIters.setLocation( new Point( 10, 160 ) );
	this.lblSpinYRate.setSize( new Dimension( 70, 20 ) );
	this.lblSpinYRate.setVisible( true );
	this.lblSpinYRate.setText( "Spin Y Rate" );
	this.lblSpinYRate.setLocation( new Point( 10, 220 ) );
	this.lblSpinXRate.setSize( new Dimension( 70, 20 ) );
	this.lblSpinXRate.setVisible( true );
	this.lblSpinXRate.setText( "Spin X Rate" );
	this.lblSpinXRate.setLocation( new Point( 10, 270 ) );
	this.pHeight.setSize( new Dimension( 50, 21 ) );
	this.pHeight.setVisible( true );
	this.pHeight.setText( "4" );
	this.pHeight.setLocation( new Point( 80, 10 ) );
	this.pWidth.setSize( new Dimension( 50, 20 ) );
	this.pWidth.setVisible( true );
	this.pWidth.setText( "10" );
	this.pWidth.setLocation( new Point( 80, 40 ) );
	this.pLength.setSize( new Dimension( 50, 20 ) );
	this.pLength.setVisible( true );
	this.pLength.setText( "100" );
	this.pLength.setLocation( new Point( 80, 70 ) );
	this.pSegments.setSize( new Dimension( 50, 20 ) );
	this.pSegments.setVisible( true );
	this.pSegments.setText( "30" );
	this.pSegments.setLocation( new Point( 80, 100 ) );
	this.pHalfTwists.setSize( new Dimension( 50, 20 ) );
	this.pHalfTwists.setVisible( true );
	this.pHalfTwists.setText( "1" );
	this.pHalfTwists.setLocation( new Point( 80, 130 ) );
	this.pnlFaces.setSize( new Dimension( 310, 170 ) );
	this.pnlFaces.setVisible( true );
	// Zero rows with three columns fills row by row, so the eight children form a cross: filler,
	// Top, filler; then Left, Section, Right; then filler, Bottom and one empty cell.
	this.pnlFaces.setLayout( new GridLayout( 0, 3, 3, 3 ) );
	this.pnlFaces.setLocation( new Point( 470, 10 ) );
	this.pnlFaces.add( this.filler1 );
	this.pnlFaces.add( this.btnTop );
	this.pnlFaces.add( this.filler2 );
	this.pnlFaces.add( this.btnLeft );
	this.pnlFaces.add( this.btnSection );
	this.pnlFaces.add( this.btnRight );
	this.pnlFaces.add( this.filler3 );
	this.pnlFaces.add( this.btnBottom );
	this.filler1.setVisible( true );
	this.btnTop.setVisible( true );
	// Top, Left, Right and Bottom start selected and Section does not, so the first build draws
	// the four sides without the Section faces.
	this.btnTop.setSelected( true );
	this.btnTop.setText( "Top" );
	this.filler2.setVisible( true );
	this.btnLeft.setVisible( true );
	this.btnLeft.setSelected( true );
	this.btnLeft.setText( "Left" );
	this.btnSection.setVisible( true );
	this.btnSection.setText( "Section" );
	this.btnRight.setVisible( true );
	this.btnRight.setSelected( true );
	this.btnRight.setText( "Right" );
	this.filler3.setVisible( true );
	this.btnBottom.setVisible( true );
	this.btnBottom.setSelected( true );
	this.btnBottom.setText( "Bottom" );
	this.sldSpinYRate.setSize( new Dimension( 130, 30 ) );
	this.sldSpinYRate.setVisible( true );
	// Value 0 is set while the default 0..100 range still applies; the range then becomes -7..7.
	this.sldSpinYRate.setValue( 0 );
	this.sldSpinYRate.setMaximum( 7 );
	this.sldSpinYRate.setSnapToTicks( true );
	this.sldSpinYRate.setMinimum( -7 );
	// Major spacing 7 puts major ticks at -7, 0 and 7; the minor ticks mark every integer step
	// that the slider snaps to.
	this.sldSpinYRate.setMajorTickSpacing( 7 );
	this.sldSpinYRate.setPaintTicks( true );
	this.sldSpinYRate.setMinorTickSpacing( 1 );
	this.sldSpinYRate.setLocation( new Point( 10, 240 ) );
	this.sldSpinXRate.setSize( new Dimension( 130, 30 ) );
	this.sldSpinXRate.setVisible( true );
	this.sldSpinXRate.setValue( 0 );
	this.sldSpinXRate.setMaximum( 7 );
	this.sldSpinXRate.setSnapToTicks( true );
	this.sldSpinXRate.setMinimum( -7 );
	this.sldSpinXRate.setMajorTickSpacing( 7 );
	this.sldSpinXRate.setPaintTicks( true );
	this.sldSpinXRate.setMinorTickSpacing( 1 );
	this.sldSpinXRate.setLocation( new Point( 10, 290 ) );
	this.chkVarySegmentsShown.setSize( new Dimension( 50, 20 ) );
	this.chkVarySegmentsShown.setVisible( true );
	this.chkVarySegmentsShown.setOpaque( false );
	this.chkVarySegmentsShown.setText( "Vary" );
	this.chkVarySegmentsShown.setForeground( new Color( 102, 102, 153 ) );
	this.chkVarySegmentsShown.setLocation( new Point( 150, 100 ) );
	this.chkVaryH.setSize( new Dimension( 50, 20 ) );
	this.chkVaryH.setVisible( true );
	this.chkVaryH.setOpaque( false );
	this.chkVaryH.setText( "Vary" );
	this.chkVaryH.setForeground( new Color( 102, 102, 153 ) );
	this.chkVaryH.setLocation( new Point( 150, 10 ) );
	this.chkVaryW.setSize( new Dimension( 50, 20 ) );
	this.chkVaryW.setVisible( true );
	this.chkVaryW.setOpaque( false );
	this.chkVaryW.setText( "Vary" );
	this.chkVaryW.setForeground( new Color( 102, 102, 153 ) );
	this.chkVaryW.setLocation( new Point( 150, 40 ) );
	this.btnFullCurl.setSize( new Dimension( 80, 21 ) );
	this.btnFullCurl.setVisible( true );
	this.btnFullCurl.setText( "Full Curl" );
	this.btnFullCurl.setForeground( new Color( 102, 102, 153 ) );
	this.btnFullCurl.setLocation( new Point( 10, 330 ) );
	this.btnCurlRotation.setSize( new Dimension( 111, 20 ) );
	this.btnCurlRotation.setVisible( true );
	// Starts with the right-handed label, so the first build uses COUNTER_CLOCKWISE rotation.
	this.btnCurlRotation.setText( COUNTER_CLOCKWISE_TEXT );
	this.btnCurlRotation.setForeground( new Color( 102, 102, 153 ) );
	this.btnCurlRotation.setLocation( new Point( 79, 160 ) );
	this.btnBoundingBox.setSize( new Dimension( 80, 20 ) );
	this.btnBoundingBox.setVisible( true );
	this.btnBoundingBox.setText( "ReBox" );
	this.btnBoundingBox.setForeground( new Color( 102, 102, 153 ) );
	this.btnBoundingBox.setLocation( new Point( 10, 360 ) );
	this.chkFullCurlEndsAtCurlStart.setSize( new Dimension( 160, 20 ) );
	this.chkFullCurlEndsAtCurlStart.setVisible( true );
	this.chkFullCurlEndsAtCurlStart.setOpaque( false );
	this.chkFullCurlEndsAtCurlStart.setText( "Ends at Curl Start Offset" );
	this.chkFullCurlEndsAtCurlStart.setForeground( new Color( 102, 102, 153 ) );
	this.chkFullCurlEndsAtCurlStart.setLocation( new Point( 10, 180 ) );
	this.view3D.setSize( new Dimension( 500, 350 ) );
	this.view3D.setVisible( true );
	this.view3D.setLocation( new Point( 280, 210 ) );
	this.cbWireFrame.setSize( new Dimension( 111, 21 ) );
	this.cbWireFrame.setVisible( true );
	this.cbWireFrame.setText( "Wire Frame" );
	this.cbWireFrame.setForeground( new Color( 102, 102, 153 ) );
	this.cbWireFrame.setLocation( new Point( 9, 399 ) );
	this.cbOutline.setSize( new Dimension( 110, 20 ) );
	this.cbOutline.setVisible( true );
	this.cbOutline.setSelected( true );
	this.cbOutline.setText( "Outline" );
	this.cbOutline.setForeground( new Color( 102, 102, 153 ) );
	this.cbOutline.setLocation( new Point( 10, 420 ) );
	this.setSize( new Dimension( 800, 600 ) );
	// With no layout manager the sizes and locations set above are used as given, which is why
	// each component sets both.
	this.getContentPane().setLayout( null );
	this.setLocation( new Point( 0, 0 ) );
	this.getContentPane().add( this.lblHeight );
	this.getContentPane().add( this.lblWidth );
	this.getContentPane().add( this.lblLength );
	this.getContentPane().add( this.lblSegments );
	this.getContentPane().add( this.lblHalfTwists );
	this.getContentPane().add( this.lblCurlIters );
	this.getContentPane().add( this.lblSpinYRate );
	this.getContentPane().add( this.lblSpinXRate );
	this.getContentPane().add( this.pHeight );
	this.getContentPane().add( this.pWidth );
	this.getContentPane().add( this.pLength );
	this.getContentPane().add( this.pSegments );
	this.getContentPane().add( this.pHalfTwists );
	this.getContentPane().add( this.pnlFaces );
	this.getContentPane().add( this.sldSpinYRate );
	this.getContentPane().add( this.sldSpinXRate );
	this.getContentPane().add( this.chkVarySegmentsShown );
	this.getContentPane().add( this.chkVaryH );
	this.getContentPane().add( this.chkVaryW );
	this.getContentPane().add( this.btnFullCurl );
	this.getContentPane().add( this.btnCurlRotation );
	this.getContentPane().add( this.btnBoundingBox );
	this.getContentPane().add( this.chkFullCurlEndsAtCurlStart );
	this.getContentPane().add( this.view3D );
	this.getContentPane().add( this.cbWireFrame );
	this.getContentPane().add( this.cbOutline );
    
	// The spin sliders only change the view's rotation rates and never rebuild the model.
	sldSpinYRate.addChangeListener( new ChangeListener() {
	    public void stateChanged( ChangeEvent e ) {
		sldSpinYRateStateChanged( e );
	    }
	} );
	sldSpinXRate.addChangeListener( new ChangeListener() {
	    public void stateChanged( ChangeEvent e ) {
		sldSpinXRateStateChanged( e );
	    }
	} );
	// Unlike the ItemListeners on the other two Vary boxes, a ChangeListener also fires on
	// rollover and press; the handler only copies isSelected into visibility, so extra calls
	// change nothing.
	chkVarySegmentsShown.addChangeListener( new ChangeListener() {
	    public void stateChanged( ChangeEvent e ) {
		chkVarySegmentsShownStateChanged( e );
	    }
	} );
	chkVaryH.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		chkVaryHItemStateChanged( e );
	    }
	} );
	chkVaryW.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		chkVaryWItemStateChanged( e );
	    }
	} );
	btnFullCurl.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		btnFullCurlActionPerformed( e );
	    }
	} );
	btnCurlRotation.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		btnCurlRotationActionPerformed( e );
	    }
	} );
	btnBoundingBox.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		btnBoundingBoxActionPerformed( e );
	    }
	} );

	// Seed the loop controls from the text-field defaults, falling back to 16 segments, height 4
	// and width 10 if parsing fails.
	int segs = 16;
	try {
	    segs = (int)Double.parseDouble( pSegments.getText() );
	} catch( Exception E ) {
	}
	int height = 4;
	try {
	    height = (int)Double.parseDouble( pHeight.getText() );
	} catch( Exception E ) {
	}
	int width = 10;
	try {
	    width = (int)Double.parseDouble( pWidth.getText() );
	} catch( Exception E ) {
	}
	// The height and width variations start from the parsed field values; GenerateGeometry later
	// moves their baseline when the field changes.
	varyHeightControl = new SinusoidalVariationControl( new SinusoidalVariation( height, 50, 2, 0.0 ) );
	varyHeightControl.setSize( new Dimension( 270, 30 ) );
	varyHeightControl.setLocation( new Point( 200, 8 ) );
	// Hidden until the matching Vary box is checked; that box's handler shows it.
	varyHeightControl.setVisible( false );
	varyHeightControl.addTimeVaryingValueListener( this );
    
	this.getContentPane().add( varyHeightControl );
    
	varyWidthControl = new SinusoidalVariationControl( new SinusoidalVariation( width, 50, 2, 0.0 ) );
	varyWidthControl.setSize( new Dimension( 270, 30 ) );
	varyWidthControl.setLocation( new Point( 200, 38 ) );
	varyWidthControl.setVisible( false );
	varyWidthControl.addTimeVaryingValueListener( this );
    
	this.getContentPane().add( varyWidthControl );
    
	// Ranges follow the segment count: with 30 segments, showN runs 0..30 starting full, startN
	// runs 0..29, curlStartN 0..27 and debugN 0..240. GenerateGeometry rescales the first three
	// when the count changes.
	showN = new RepeatingLoopControl( 0, segs, 1, segs );
	showN.setSize( new Dimension( 240, 40 ) );
	showN.setLocation( new Point( 210, 65 ) );
	// The complement logic in GenerateGeometry and valueChanged runs only when showN's mode is
	// REPEAT_AT_BOUNDARY, not this starting mode.
	showN.setMode( RepeatingLoopControl.REVERSE_AT_BOUNDARY );
	showN.setLabel( "# Shown" );
	showN.setVisible( false );
	showN.addTimeVaryingValueListener( this );
    
	this.getContentPane().add( showN );
    
	startN = new RepeatingLoopControl( 0, segs -1, 1, 0 );
	startN.setSize( new Dimension( 240, 40 ) );
	startN.setLocation( new Point( 210, 110 ) );
	startN.setLabel( "Start #" );
	startN.setVisible( false );
	startN.addTimeVaryingValueListener( this );
    
	this.getContentPane().add( startN );

	// Full-turn range; GenerateGeometry keeps 360 itself and wraps only values above it.
	curlAngle = new RepeatingLoopControl( 0, 360, 1, 0 );
	curlAngle.setSize( new Dimension( 240, 40 ) );
	curlAngle.setLocation( new Point( 210, 160 ) );
	curlAngle.setLabel( "Angle" );
	curlAngle.setVisible( true );
	curlAngle.setTimerDelay( 2 );
	curlAngle.addTimeVaryingValueListener( this );

	this.getContentPane().add( curlAngle );

	curlStartN = new RepeatingLoopControl( 0, segs - 3, 1, 0);
	curlStartN.setSize( new Dimension( 240, 40 ) );
	curlStartN.setLocation( new Point( 10, 520 ) );
	curlStartN.setLabel( "Curl At" );
	curlStartN.setVisible( true );
	curlStartN.setTimerDelay( 5 );
	curlStartN.addTimeVaryingValueListener( this );

	this.getContentPane().add( curlStartN );

	debugN = new RepeatingLoopControl( 0, 8 * segs , 1, 0);
	debugN.setSize( new Dimension( 240, 40 ) );
	debugN.setLocation( new Point( 10, 560 ) );
	debugN.setLabel( "Debug" );
	debugN.setVisible( true );
	debugN.addTimeVaryingValueListener( this );

	this.getContentPane().add( debugN );

	JTextField[] plist = new JTextField[5];

	plist[0] = pHeight;
	plist[1] = pWidth;
	plist[2] = pLength;
	plist[3] = pSegments;
	plist[4] = pHalfTwists;

	// Each field rebuilds both when it loses focus and when Enter is pressed. The focus path calls
	// GenerateGeometry(true) and the Enter path calls GenerateGeometry(false).
	for(int i=0; i < plist.length; i++ ) {
	    plist[i].addFocusListener( GenerateGeometryOnFocusLost );
	}

	for(int i=0; i < plist.length; i++ ) {
	    plist[i].addActionListener( GenerateGeometryOnActionPerformed );
	}

	// The face toggles and the curl-start box feed their state into the parameter set, so any
	// click is a parameter change.
	btnTop.addActionListener(GenerateGeometryOnActionPerformed);
	btnLeft.addActionListener(GenerateGeometryOnActionPerformed);
	btnSection.addActionListener(GenerateGeometryOnActionPerformed);
	btnRight.addActionListener(GenerateGeometryOnActionPerformed);
	btnBottom.addActionListener(GenerateGeometryOnActionPerformed);
	chkFullCurlEndsAtCurlStart.addActionListener(GenerateGeometryOnActionPerformed);
	// The view settings are read only in a rebuild, so these boxes force one.
	ActionListener RecomputeOnActionPerformed = new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		OLDP.RECOMPUTE = true;
		GenerateGeometry( false );
	    }
	};
	cbWireFrame.addActionListener( RecomputeOnActionPerformed );
	cbOutline.addActionListener( RecomputeOnActionPerformed );

	pnlFaces.setBorder(new CompoundBorder(BorderFactory.createTitledBorder("Render Which Faces"),new EmptyBorder(10,10,10,10)));

	// Requests the first build once every control and listener exists.
	GenerateGeometry();
    }

    public void GenerateGeometry() {
	GenerateGeometry( true );
    }

    /**
     * Overload for FocusLostHandler; the event is ignored.
     */
    public void GenerateGeometry(AWTEvent e) {
	GenerateGeometry( true );
    }

    /**
     * Throws NumberFormatException on text that is not a number; each caller catches it and keeps
     * the default already in the parameter set.
     */
    private double valueOf( JTextField tf ) throws Exception {
	return Double.parseDouble( tf.getText() );
    }

    /**
     * Reads all controls into a new parameter set and clamps it. It swaps a new MobiusObj into the
     * view only when that set differs from OLDP. When the segment count changed, the loop controls
     * are rescaled and a second pass rebuilds from their new values.
     */
    public void GenerateGeometry(boolean recurse) {
	if( isGenerating ) return;
	isGenerating = true;
	boolean rescaled = false;
	MobiusGeometryParameterSet P = new MobiusGeometryParameterSet();
	try {
	    // The cast truncates, so "4.7" gives 4; unparsable text leaves the set's default, not the
	    // last good value.
	    P.H = (int)valueOf( pHeight );
	} catch( Exception E ) {
	}
	try {
	    P.W = (int)valueOf( pWidth );
	} catch( Exception E ) {
	}
	try {
	    P.L = (int)valueOf( pLength );
	} catch( Exception E ) {
	}
	try {
	    P.N = (int)valueOf( pSegments );
	} catch( Exception E ) {
	}
	try {
	    P.K = (int)valueOf( pHalfTwists );
	} catch( Exception E ) {
	}
	// Baselines follow the fields only when the value differs from the last build, so a rebuild
	// that leaves height unchanged leaves the baseline as it is.
	if( P.H != OLDP.H ) {
	    varyHeightControl.getTransformation().setBaseline( P.H );
	}
	if( P.W != OLDP.W ) {
	    varyWidthControl.getTransformation().setBaseline( P.W );
	}
	P.SHOW_N = showN.getValue();
	P.START_N = startN.getValue();
	P.CURL_ANGLE = curlAngle.getValue();
	P.CURL_START_N = curlStartN.getValue();
	P.FULL_CURL_ENDS_AT_CURL_START_N = chkFullCurlEndsAtCurlStart.isSelected();
	// A negative count becomes 1 and the field is rewritten, so "-5" shows as 1; zero is left as
	// it is.
	if( P.N < 0 ) {
	    P.N = 1;
	    pSegments.setText( String.valueOf( P.N ) );
	}
	// Clamps the shown count to 0..N: with N at 30, 35 becomes 30 and -2 becomes 0.
	if( P.SHOW_N > P.N ){
	    P.SHOW_N = P.N;
	} else if( P.SHOW_N < 0 ) {
	    P.SHOW_N = 0;
	}
	// Wraps once by N instead of clamping: with N at 30, a start of 35 becomes 5.
	if( P.START_N >= P.N ) {
	    P.START_N -= P.N;
	} else if( P.START_N < 0 ) {
	    P.START_N = 0;
	}
	// 360 itself passes unchanged, which the Full Curl button relies on; 370 becomes 10.
	if( P.CURL_ANGLE > 360 ) {
	    P.CURL_ANGLE -= 360;
	} else if( P.CURL_ANGLE < 0 ) {
	    P.CURL_ANGLE = 0;
	}
	// The button label is the only record of handedness, so its text decides the rotation.
	if( btnCurlRotation.getText().equals(COUNTER_CLOCKWISE_TEXT) ) {
	    P.setCurlRotation( MobiusGeometryParameterSet.COUNTER_CLOCKWISE );
	} else {
	    P.setCurlRotation( MobiusGeometryParameterSet.CLOCKWISE );
	}

	if( startN.getMode() == RepeatingLoopControl.REVERSE_AT_BOUNDARY ) {
	    startN.setValueInterval( P.SHOW_N );
	}

	// In repeat mode, showN alternates between showing segments and hiding them. In the hiding phase
	// the complement is drawn: with max 30 and value 10, 20 segments starting at 10.
	if( showN.getMode() == RepeatingLoopControl.REPEAT_AT_BOUNDARY ) {
	    // Stepping up, the complement is drawn during the hiding phase except at the max, and
	    // during the showing phase only at the max. valueChanged has already flipped the phase by
	    // the time the max is reached.
	    if( showN.getStep() > 0 && ( showNrepeatState == SHOWN_HIDES && P.SHOW_N != showN.getMax() || showNrepeatState == SHOWN_SHOWS && P.SHOW_N == showN.getMax() )) {
		P.SHOW_N = showN.getMax() - P.SHOW_N;
		P.START_N = showN.getMax() - P.SHOW_N;
		if( P.START_N < 0 ) P.START_N = P.N + P.START_N;
	    } else if( showN.getStep() < 0 && ( showNrepeatState == SHOWN_HIDES && P.SHOW_N == showN.getMin() || showNrepeatState == SHOWN_SHOWS && P.SHOW_N != showN.getMin() )) {
		P.SHOW_N = showN.getMax() - P.SHOW_N;
		P.START_N = showN.getMax() - P.SHOW_N;
		if( P.START_N < 0 ) P.START_N = P.N + P.START_N;
	    }
	}

	// One variation object serves both opposite sides; with the box cleared, the set keeps its
	// default variations.
	if( chkVaryH.isSelected() ) {
	    P.RIGHT_VARIATION = varyHeightControl.getTransformation();
	    P.LEFT_VARIATION = P.RIGHT_VARIATION;
	}
	if( chkVaryW.isSelected() ) {
	    P.TOP_VARIATION = varyWidthControl.getTransformation();
	    P.BOTTOM_VARIATION = P.TOP_VARIATION;
	}
	P.SECTION = btnSection.isSelected();
	P.RIGHT = btnRight.isSelected();
	P.BOTTOM = btnBottom.isSelected();
	P.LEFT = btnLeft.isSelected();
	P.TOP = btnTop.isSelected();

	// RECOMPUTE is stored false below; valueChanged sets it true on OLDP before regenerating for
	// the debug control, and so do the Wire Frame and Outline boxes.
	if( !P.equals( OLDP ) ) {
	    // The world is emptied before the new model is added, so only the latest model is shown;
	    // the render options are applied again on every rebuild.
	    MobiusObj M = new MobiusObj( P );
	    view3D.view().world().remAllObj();
	    view3D.view().world().addObj(M);
	    view3D.view().backFace=true;
	    view3D.view().setWireFrame(cbWireFrame.isSelected());
	    view3D.view().setOutline(cbOutline.isSelected());
	    view3D.repaint();
	    if( OLDP.N != P.N ) {
		// rescale each control's value to keep its relative position in the new range
		rescaled = true;
		{
		    // With min 0, max 30, value 15 and a new N of 60, SN is 15/30*60 = 30, halfway as
		    // before.
		    double SN = (double)(showN.getValue() - showN.getMin())/(double)(showN.getMax() - showN.getMin())*((double)P.N - (double)showN.getMin()) + showN.getMin();
		    showN.setMax( P.N );
		    showN.setValue( (int)SN );
		}
		{
		    // curlStartN keeps its range ending three below N: value 9 of 0..27 becomes 9/27*57 =
		    // 19 when N goes to 60.
		    double SN = (double)(curlStartN.getValue() - curlStartN.getMin())/(double)(curlStartN.getMax() - curlStartN.getMin())*((double)P.N - 3 - (double)curlStartN.getMin()) + curlStartN.getMin();
		    curlStartN.setMax( P.N - 3 );
		    curlStartN.setValue( (int)SN );
		}
		{
		    // startN ends one below N: value 10 of 0..29 becomes 10/29*59 = 20.3, truncated to 20.
		    double SN = (double)(startN.getValue() - startN.getMin())/(double)(startN.getMax() - startN.getMin())*((double)P.N - 1 - (double)startN.getMin()) + startN.getMin();
		    startN.setMax( P.N - 1 );
		    startN.setValue( (int)SN );
		}
	    }
	    // Records the built model's parameters as the comparison basis; the next call rebuilds
	    // only if something differs from these.
	    OLDP = M.getParameters().copy();
	    OLDP.RECOMPUTE = false;
	}
	// Cleared before the second pass so that the guard does not drop that pass.
	isGenerating = false;
	// The rescaled values came back while the flag was set, so build again from them; the second
	// call finds OLDP.N == P.N and does not rescale.
	if( rescaled ) GenerateGeometry( false );
    }

    /**
     * Slider values -7..7 go straight to the view as the Y spin rate; the model is not rebuilt.
     */
    public void sldSpinYRateStateChanged(ChangeEvent e) {
	JSlider S = (JSlider)e.getSource();
	view3D.view().setSpinYRate( S.getValue() );
    }

    /**
     * Same as the Y slider, for rotation about X.
     */
    public void sldSpinXRateStateChanged(ChangeEvent e) {
	JSlider S = (JSlider)e.getSource();
	view3D.view().setSpinXRate( S.getValue() );
    }

    /**
     * Stops curlAngle's timer before pinning it at 360, the top of its range, then rebuilds with
     * the full angle.
     */
    public void btnFullCurlActionPerformed(ActionEvent e) {
	curlAngle.setTimerActive(false);
	curlAngle.setValue( 360 );
	GenerateGeometry( false );
    }

    public void chkVaryHCycleStateChanged(ChangeEvent e) {
	if( ((JCheckBox)e.getSource()).isSelected() ) {
	    varyHCycleTimer.start();
	} else {
	    varyHCycleTimer.stop();
	}
    }

    public void chkVaryWCycleStateChanged(ChangeEvent e) {
	if( ((JCheckBox)e.getSource()).isSelected() ) {
	    varyWCycleTimer.start();
	} else {
	    varyWCycleTimer.stop();
	}
    }

    /**
     * The shown-count and start controls appear and hide together.
     */
    public void chkVarySegmentsShownStateChanged(ChangeEvent e) {
	showN.setVisible( chkVarySegmentsShown.isSelected() );
	startN.setVisible( chkVarySegmentsShown.isSelected() );
    }

    /**
     * Every control event ends in a rebuild; the branches first update state that the rebuild
     * reads.
     */
    public void valueChanged(TimeVaryingValueEvent e) {
	if( e.getSource() == showN ) {
	    // Flips the phase before GenerateGeometry reads it: with max 30 and a rising step,
	    // reaching value 30 toggles the phase.
	    if( showN.getMode() == RepeatingLoopControl.REPEAT_AT_BOUNDARY ) {
		if( showN.getStep() > 0 && showN.getValue() == showN.getMax() ) {
		    showNrepeatState = 1 - showNrepeatState;
		} else if( showN.getStep() < 0 && showN.getValue() == showN.getMin() ) {
		    showNrepeatState = 1 - showNrepeatState;
		}
	    }
	} else if( e.getSource() == curlAngle ) {

	} else if( e.getSource() == debugN ) {
	    // The debug value goes into a static field on MobiusObj, not into the parameter set, so
	    // RECOMPUTE forces the rebuild that the equality check would otherwise skip.
	    MobiusObj.debugReturnAtN = debugN.getValue();
	    OLDP.RECOMPUTE = true;
	}
	GenerateGeometry( false );
    }

    /**
     * Any label other than the right-handed text switches to it, so the two labels alternate.
     */
    public void btnCurlRotationActionPerformed(ActionEvent e) {
	if( !btnCurlRotation.getText().equals(COUNTER_CLOCKWISE_TEXT) ) {
	    btnCurlRotation.setText( COUNTER_CLOCKWISE_TEXT );
	} else {
	    btnCurlRotation.setText( CLOCKWISE_TEXT );
	}
	GenerateGeometry( false );
    }

    /**
     * P.N is never negative after clamping, so -1 makes the next comparison see a changed segment
     * count. The model is rebuilt, and the loop controls go through the rescale path and a second
     * pass.
     */
    public void btnBoundingBoxActionPerformed(ActionEvent e) {
	OLDP.N = -1;
	GenerateGeometry( true );
    }

    /**
     * Shows or hides the height variation control and rebuilds, since this box decides whether the
     * set carries the height variation.
     */
    public void chkVaryHItemStateChanged(ItemEvent e) {
	varyHeightControl.setVisible( chkVaryH.isSelected() );
	GenerateGeometry( false );
    }

    /**
     * Same as the height box, for the width variation on the top and bottom sides.
     */
    public void chkVaryWItemStateChanged(ItemEvent e) {
	varyWidthControl.setVisible( chkVaryW.isSelected() );
	GenerateGeometry( false );
    }
}
