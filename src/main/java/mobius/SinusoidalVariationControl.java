/*
 * Lets a user edit the percent, half-cycle count and phase offset of a SinusoidalVariation in
 * three text fields, and can animate the offset with a Swing timer. Field edits and timer ticks
 * both arrive in actionPerformed, which updates the variation and notifies listeners through
 * fireValueChanged. The Cycle checkbox starts or stops the timer through stateChanged and
 * setTimerActive.
 */
package mobius;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SinusoidalVariationControl 
	extends BaseTimeVaryingValueControl
	implements ActionListener, ChangeListener
{
	private static final int DEFAULT_DELAY = 25;
	/**
	 * Each tick advances the phase by pi/16 radians, so with the 25 ms delay a full 2*pi turn
	 * takes 32 ticks, about 0.8 s.
	 */
	private static final double OFFSET_INCREMENT = Math.PI / 16.0;
	private static final double _2_PI = Math.PI * 2.0;
	private static final String PERCENT_EDITED = "%";
	private static final String CYCLES_EDITED = "Cycles";
	private static final String OFFSET_EDITED = "Offset";
	private static final String ONOFF = "onoff";

	private Timer timer = null;
	/**
	 * getTransformation hands out this same instance, so callers see each edit and tick as it
	 * happens.
	 */
	private SinusoidalVariation sv = new SinusoidalVariation();
	private boolean timerActive = false;
	private boolean inSetTimerActive = false; // Re-entrancy flag for execution in setTimerActive

	private JLabel percentL = new JLabel(PERCENT_EDITED);
	private JLabel halfCyclesL = new JLabel(CYCLES_EDITED);
	private JLabel offsetL = new JLabel(OFFSET_EDITED);
	private JCheckBox onoff = new JCheckBox("Cycle");
	private JTextField percent;
	private JTextField halfCycles;
	private JTextField offset;

	public SinusoidalVariationControl() {
		initControl(sv);
	}

	public SinusoidalVariationControl(SinusoidalVariation newsv) {
		initControl(newsv);
	}

	public void initControl(SinusoidalVariation newsv) {
		super.setOpaque( false );
		// The values are copied instead of keeping newsv, so later edits change only this
		// control's instance. With the no-argument constructor newsv is sv itself, and these
		// copies change nothing.
		sv.setBaseline(newsv.getBaseline());
		sv.setPercent(newsv.getPercent());
		sv.setHalfCycles(newsv.getHalfCycles());
		sv.setOffset(newsv.getOffset());
		initVisual();
		initTimer();
	}

	public void initVisual() {
		// Percent, cycles and offset text fields
		percent = new JTextField(String.valueOf((int)sv.getPercent()));
		halfCycles = new JTextField(String.valueOf((int)sv.getHalfCycles()));
		offset = new JTextField(String.valueOf(sv.getOffset()));
		percent.setActionCommand(PERCENT_EDITED);
		halfCycles.setActionCommand(CYCLES_EDITED);
		offset.setActionCommand(OFFSET_EDITED);
		percent.addActionListener(this);
		halfCycles.addActionListener(this);
		offset.addActionListener(this);
		percent.setPreferredSize( new Dimension( 30, 20 ) );
		halfCycles.setPreferredSize( new Dimension( 20, 20 ) );
		offset.setPreferredSize( new Dimension( 40, 20 ) );
		// Setup on/off button
		onoff.setForeground(percentL.getForeground());
		onoff.setActionCommand(ONOFF);
		onoff.addChangeListener(this);
		// Add everything to workspace panel
		super.setLayout( new FlowLayout(FlowLayout.LEFT, 5, 0));
		super.add(percentL);
		super.add(percent);
		super.add(halfCyclesL);
		super.add(halfCycles);
		super.add(offsetL);
		super.add(offset);
		super.add(onoff);
	}

	public void initTimer() {
		timer = new Timer(DEFAULT_DELAY, this);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == timer) {
			timerActionHandler();
			return;
		}
		String s = evt.getActionCommand();
		if (s.compareTo(PERCENT_EDITED) == 0) {
			double old = sv.getPercent(), p = old;
			try {
				// The parsed number is cut to an int, so "12.7" becomes 12; a failed parse leaves
				// p at old, so nothing changes or fires.
				p = (int) Double.parseDouble(percent.getText());
			}
			catch (Exception e) {
			}
			// Listeners are notified only when the stored value really changes.
			if( old != p ) {
				sv.setPercent(p);
				percent.setText(String.valueOf((int)p));
				super.fireValueChanged();
			}
		}
		else if (s.compareTo(CYCLES_EDITED) == 0) {
			double old = sv.getHalfCycles(), hc = old;
			try {
				hc = (int) Double.parseDouble(halfCycles.getText());
			}
			catch (Exception e) {
			}
			if( old != hc ) {
				sv.setHalfCycles(hc);
				halfCycles.setText(String.valueOf((int)sv.getHalfCycles()));
				super.fireValueChanged();
			}
		}
		else if (s.compareTo(OFFSET_EDITED) == 0) {
			double old = sv.getOffset(), o = old;
			try {
				o = Double.parseDouble(offset.getText());
			}
			catch (Exception e) {
			}
			if( old != o ) {
				sv.setOffset(o);
				offset.setText(String.valueOf(sv.getOffset()));
				super.fireValueChanged();
			}
		}
	}

	public void timerActionHandler()
	{
		// If the offset field can't be parsed, the animation restarts from 0 radians.
		double o = 0.0;
		try {
			o = Double.parseDouble(offset.getText());
		} catch (Exception e) { }
		o += OFFSET_INCREMENT;
		// Wraps one turn back, e.g. 6.2 + 0.196 = 6.396 > 6.283 gives about 0.113.
		if( o > _2_PI )
		{
			o -= _2_PI;
		}
		sv.setOffset(o);
		offset.setText(String.valueOf(o));
		super.fireValueChanged();
	}
		
	public SinusoidalVariation getTransformation() { return sv; }	

	public void stateChanged(ChangeEvent evt) {
		setTimerActive(onoff.isSelected());
	}

	public void setTimerActive( boolean active ) {
		// onoff.setSelected below fires stateChanged, which calls back in here; this flag ends
		// that loop.
		if( inSetTimerActive )
		{
			return;
		}
		inSetTimerActive = true;
		timerActive = active;
		if (timerActive)
			timer.start();
		else
			timer.stop();
		onoff.setSelected( active );
		inSetTimerActive = false;
	}

}
