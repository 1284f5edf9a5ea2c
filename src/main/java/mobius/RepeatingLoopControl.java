package mobius;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//
// A repeating loop control. Has a min, max, step value, and value. 
// Automatically repeats to min if continuing to step would exceed max
// unless mode set to REVERSE_AT_BOUNDARY, in which case it reverses 
// direction whenever the value would leave the range [min, max].
//
public class RepeatingLoopControl 		
	extends BaseTimeVaryingValueControl
	implements ActionListener, ChangeListener, MouseListener
{
	public static final int REPEAT_AT_BOUNDARY = 0;   // Default
	public static final int REVERSE_AT_BOUNDARY = 1;

	private static final int DEFAULT_DELAY = 25;
	private static final int DEFAULT_MODE = REPEAT_AT_BOUNDARY;
	private static final String REPEAT = "Repeat";
	private static final String REVERSE = "Bounce";
	private static final String MIN_EDITED = "min";
	private static final String VAL_EDITED = "val";
	private static final String MAX_EDITED = "max";
	private static final String ONOFF = "onoff";

	private Timer timer = null;
	private double value;
	private double min;
	private double max;
	private double step;		// # units per time period
	private double valueInterval;		// Difference in value between end of current interval and start of a new interval
	private int mode = DEFAULT_MODE;
	private boolean timerActive = false;
	private boolean inSetTimerActive = false; // Re-entrancy flag for execution in setTimerActive
	private boolean isUpdatingState = false; // Flag indicating whether or not we're updating state

	private JCheckBox onoff;
	private JLabel onoffL;
	private JRadioButton vmode0;
	private JRadioButton vmode1;
	private ButtonGroup bgmode;
	private JTextField vmin;
	private JTextField vmax;
	private JTextField vvalue;
	private JSlider vslider;
	private double oldvalue; // For determining previous state in updatestate.
	private double oldmin;
	private double oldmax;
	private double oldstep;
	/**
	 * No mode equals -1, so the first updateState always treats the state as changed and refreshes
	 * the widgets.
	 */
	int oldmode = -1;

	/**
	 * All fields still hold their default 0 here, so this builds a control with range [0,0], step
	 * 0 and value 0.
	 */
	public RepeatingLoopControl() {
		initLoop(min, max, step, min);
	}

	/**
	 * min and step are still 0 here, giving range [0, newmax] that does not move until a step is
	 * set.
	 */
	public RepeatingLoopControl(int newmax) {
		initLoop(min, newmax, step, min);
	}

	public RepeatingLoopControl(int newmin, int newmax) {
		initLoop(newmin, newmax, step, newmin);
	}

	public RepeatingLoopControl(int newmin, int newmax, int newstep) {
		initLoop(newmin, newmax, newstep, newmin);
	}

	public RepeatingLoopControl(
		int newmin,
		int newmax,
		int newstep,
		int newvalue) {

		initLoop(newmin, newmax, newstep, newvalue);
	}

	/**
	 * Order matters. The JSlider built in initVisual rejects a value outside [min, max], so the
	 * range must be ordered and the value pulled into it first. The timer is created last and does
	 * not start until setTimerActive(true).
	 */
	public void initLoop(double newmin, double newmax, double newstep, double newvalue) {
		this.min = newmin;
		this.max = newmax;
		this.step = newstep;
		this.value = newvalue;
		this.valueInterval = 0.00;
		checkBounds();
		conformToBounds();
		initVisual();
		initTimer();
	}

	public void initVisual() {
		// Min, Val, and Max text fields
		vmin = new JTextField(String.valueOf((int)min));
		vvalue = new JTextField(String.valueOf((int)value));
		vmax = new JTextField(String.valueOf((int)max));
		vmin.setActionCommand(MIN_EDITED);
		vvalue.setActionCommand(VAL_EDITED);
		vmax.setActionCommand(MAX_EDITED);
		vmin.addActionListener(this);
		vvalue.addActionListener(this);
		vmax.addActionListener(this);
		vmin.setBackground(new Color(230, 230, 230));
		vmax.setBackground(new Color(230, 230, 230));
		Container mverboseC = new Container();
		mverboseC.setLayout(new GridLayout(0, 3));
		mverboseC.add(vmin);
		mverboseC.add(vvalue);
		mverboseC.add(vmax);

		// On/Off Checkbox
		onoffL = new JLabel();
		onoffL.setPreferredSize(new Dimension(10, 10));
		onoff = new JCheckBox("Cycle");
		onoff.setForeground(
			new Color(
				102,
				102,
				153));
		onoff.setActionCommand(ONOFF);
		onoff.addChangeListener(this);

		Container onoffC = new Container();
		onoffC.setLayout(new GridLayout(2, 0, 0, 0));
		onoffC.add(onoffL);
		onoffC.add(onoff);

		// Mode Radio Buttons
		vmode0 = new JRadioButton(REPEAT);
		vmode1 = new JRadioButton(REVERSE);
		if (mode == REPEAT_AT_BOUNDARY)
			vmode0.setSelected(true);
		else if (mode == REVERSE_AT_BOUNDARY)
			vmode1.setSelected(true);
		vmode0.setActionCommand(REPEAT);
		vmode1.setActionCommand(REVERSE);
		vmode0.addActionListener(this);
		vmode1.addActionListener(this);
		vmode0.setForeground(
			new Color(
				102,
				102,
				153));
		vmode1.setForeground(
			new Color(
				102,
				102,
				153));

		Container modeC = new Container();
		modeC.setLayout(new GridLayout(2, 0, 0, 0));
		modeC.add(vmode0);
		modeC.add(vmode1);
		bgmode = new ButtonGroup();
		bgmode.add(vmode0);
		bgmode.add(vmode1);

		// The slider
		vslider = new JSlider((int)min, (int)max, (int)value);
		vslider.addChangeListener(this);
		// So we can stop timer whenever the user interacts with the slider
		vslider.addMouseListener(this); 

		// Add the master container to this panel
		GridBagLayout gbMaster = new GridBagLayout();
		super.setLayout(gbMaster);
		super.add(onoffC);
		super.add(mverboseC);
		super.add(modeC);
		super.add(vslider);
		int anchor = GridBagConstraints.CENTER;
		int fill = GridBagConstraints.BOTH;
		int padding = 0;
		// Min, Val, Max text fields: top row, five columns wide
		gbMaster.setConstraints(
			mverboseC,
			new GridBagConstraints(2, 0, 5, 1, 0.0, 1.0, anchor, fill, new Insets(0, 0, 0, 0),padding, padding));
		// Cycle checkbox and label: first column, all rows
		gbMaster.setConstraints(
			onoffC,
			new GridBagConstraints(0, 0, 1, 6, 0.0, 0.0, anchor, fill, new Insets(0, 0, 0, 5),padding, padding));
		// Mode radio buttons: second column, all rows
		gbMaster.setConstraints(
			modeC,
			new GridBagConstraints(1, 0, 1, 6, 1.0, 0.0, anchor, fill, new Insets(0, 0, 0, 0),padding, padding));
		// Slider: below the text fields, five columns wide
		gbMaster.setConstraints(
			vslider,
			new GridBagConstraints(2, 1, 5, 5, 8.0, 8.0, anchor, fill, new Insets(0, 0, 0, 0),padding, padding));
	}

	/**
	 * Refreshes the widgets and fires a value event only when something differs from the last
	 * snapshot. The flag matters because updateVisual moves the slider, which calls stateChanged
	 * synchronously. stateChanged checks the flag so the same change is not fired twice.
	 */
	public void updateState() {
		// See if we're supposed to try updating state
		// If we're already in the process of updating state, simply return
		if (isUpdatingState)
			return;
		// Otherwise, set flag and proceed
		isUpdatingState = true;
		if( min != oldmin || value != oldvalue || max != oldmax || step != oldstep || mode != oldmode )
		{
			// Only a value change notifies listeners; range, step or mode changes just redraw.
			if( value != oldvalue )
				super.fireValueChanged();
			oldmin = min; oldvalue = value; oldmax = max; oldstep = step; oldmode = mode;
			updateVisual();
		}
		// Reset flag when done
		isUpdatingState = false;
	}

	/**
	 * The slider's range and value are set in one call, so it never clamps value to its old range;
	 * its stateChanged still copies the slider's int value back into value.
	 */
	public void updateVisual() {
		// Update slider
		vslider.getModel().setRangeProperties((int)value, 0, (int)min, (int)max, false);
		// Update text fields
		vvalue.setText(String.valueOf((int)value));
		vmin.setText(String.valueOf((int)min));
		vmax.setText(String.valueOf((int)max));
		// Update mode buttons
		if (mode == REPEAT_AT_BOUNDARY)
			vmode0.setSelected(true);
		else if (mode == REVERSE_AT_BOUNDARY)
			vmode1.setSelected(true);
	}

	public void initTimer() {
		timer = new Timer(DEFAULT_DELAY, this);
	}

	/*
	We assume a positive step value. If step is negative,
	then a decreasing value is repeated upwards to max.
	*/
	public void checkBounds() {
		double temp;
		// Swaps so min <= max. conformToBounds and its final clamp rely on this order.
		if (max < min) {
			temp = max;
			max = min;
			min = temp;
		}
	}

	/**
	 * Pulls a value that stepped past a bound back into [min, max]. In bounce mode it reflects off
	 * the bound and flips the step sign.
	 */
	public void conformToBounds() {
		// Reflection with interval i: value' = 2*max - value - 2*i. With max 10, value 12 and i 0
		// this gives 8. Only this branch looks at valueInterval.
		if ((value + valueInterval > max) && (mode == REVERSE_AT_BOUNDARY)) {
			value = max - ((value + valueInterval - max)) - (valueInterval);
			step = -step;
		}
		else if ((value > max) && (mode == REPEAT_AT_BOUNDARY)) {
			// Wraps the overshoot past max onto the low end. With min 0, max 10, step 3 and value
			// 12 this gives 0 + 3 - 2 = 1.
			value = min + step - (value - max);
		}
		else if ((value < min) && (mode == REVERSE_AT_BOUNDARY)) {
			value = min + (min - value);
			step = -step;
		}
		else if ((value < min) && (mode == REPEAT_AT_BOUNDARY)) {
			value = max - step + (min - value);
		}
		// A single wrap or reflection can still land outside when the step is larger than the
		// range. This clamp keeps value within [min, max] whatever happens above.
		if (value > max) {
			value = max;
		}
		else if (value < min) {
			value = min;
		}
	}

	/**
	 * The timer, the text fields and the mode buttons all share this listener, so the event source
	 * or command tells them apart.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == timer) {
			iterate();
			return;
		}
		String cmd = evt.getActionCommand();
		if (cmd.compareTo(REVERSE) == 0) {
			mode = REVERSE_AT_BOUNDARY;
		}
		else if (cmd.compareTo(REPEAT) == 0) {
			mode = REPEAT_AT_BOUNDARY;
		}
		else if (cmd.compareTo(MIN_EDITED) == 0) {
			// An unparsable entry leaves 0, not the previous value.
			min = 0;
			try {
				min = Double.parseDouble(vmin.getText());
			}
			catch (Exception e) {
			}
			vmin.setText(String.valueOf(min));
		}
		else if (cmd.compareTo(MAX_EDITED) == 0) {
			max = 0;
			try {
				max = Double.parseDouble(vmax.getText());
			}
			catch (Exception e) {
			}
			vmax.setText(String.valueOf(max));
		}
		else if (cmd.compareTo(VAL_EDITED) == 0) {
			value = 0;
			try {
				value = Double.parseDouble(vvalue.getText());
			}
			catch (Exception e) {
			}
			if (value > max) {
				value = max;
			}
			else if (value < min) {
				value = min;
			}
			vvalue.setText(String.valueOf(value));
		}
		// An edited min or max may now be out of order or leave value outside the range, so both
		// fixes run before notifying.
		checkBounds();
		conformToBounds();
		updateState();
	}

	/**
	 * Events come from the slider or the Cycle checkbox. A checkbox fires on rollover and press as
	 * well as selection, so setTimerActive can be called repeatedly with the same state.
	 */
	public void stateChanged(ChangeEvent evt) {
		if (evt.getSource() == vslider) {
			// Keep track of value state so we know whether to try firing value changed event
			oldvalue = value;
			value = vslider.getValue();
			// Dragging against the running direction flips the step, so the animation carries on
			// the way the user dragged.
			if (((value < oldvalue) && (step > 0) && timerActive)
				|| ((value > oldvalue) && (step < 0) && timerActive)
				) {
				step = -step;
			}
			vvalue.setText(String.valueOf((int)value));
			// Syncing the snapshot here stops a later updateState from firing again for this same
			// value.
			oldvalue = value;
			// Only need to notify if value has changed. So don't attempt
			// to send a fireValueChanged if isUpdatingState is true
			if( ! isUpdatingState )
				super.fireValueChanged();
		}
		else {
			setTimerActive(onoff.isSelected());
		}
	}

	/**
	 * Only the Timer is stopped. timerActive stays true so mouseReleased knows to resume.
	 */
	public void mousePressed(MouseEvent evt) {
		// pause animation while the user interacts with the slider
		if (timerActive) {
			timer.stop();
		}
	}

	public void mouseReleased(MouseEvent evt) {
		// resume animation once the user releases the slider
		if (timerActive) {
			timer.start();
		}
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	/**
	 * One timer tick: advance, fold back into range, then notify.
	 */
	public void iterate() {
		value += step;
		conformToBounds();
		updateState();
	}

	public void setDelay(int newdelay) {
		timer.setDelay(newdelay);
	}

	public void setMode(int newmode) {
		// Out-of-range modes snap to the nearest one, e.g. 5 becomes REVERSE_AT_BOUNDARY.
		if (newmode < REPEAT_AT_BOUNDARY) {
			newmode = REPEAT_AT_BOUNDARY;
		}
		else if (newmode > REVERSE_AT_BOUNDARY) {
			newmode = REVERSE_AT_BOUNDARY;
		}
		mode = newmode;
		updateState();
	}

	public void setMin(int newmin) {
		min = newmin;
		checkBounds();
		conformToBounds();
		updateState();
	}

	public void setMax(int newmax) {
		max = newmax;
		checkBounds();
		conformToBounds();
		updateState();
	}

	public void setStep(int newstep) {
		// Any sign is accepted. A step of 0 leaves the value still on each tick.
		step = newstep;
		updateState();
	}

	public void setValue(int newvalue) {
		value = newvalue;
		conformToBounds();
		updateState();
	}

	public void setTimerActive( boolean active ) {
		// onoff.setSelected below fires stateChanged, which calls back into this method. The flag
		// ends that loop.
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

	public void setLabel( String newlabel ) {
		onoffL.setText( newlabel );
	}

	public void setValueInterval( int newIntervalValue )
	{
		// A negative interval is treated as 0.
		if( newIntervalValue < 0 )
			valueInterval = 0.00;
		else
			valueInterval = newIntervalValue;
	}

	public void setTimerDelay( int newmilliseconds ) { timer.setDelay( newmilliseconds ); }

	public int getDelay() {
		return timer.getDelay();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The getters truncate toward zero, e.g. 2.7 gives 2 and -2.7 gives -2.
	 */
	public int getMin() {
		return (int)min;
	}

	public int getMax() {
		return (int)max;
	}

	public int getStep() {
		return (int)step;
	}

	public int getValue() {
		return (int)value;
	}

	public int getValueInterval()
	{
		return (int)valueInterval;
	}

	public boolean isTimerActive() { return timerActive; }
	public String getLabel() { return onoffL.getText(); }
	public int getTimerDelay() { return timer.getDelay(); }
	public void reverse()
	{
		// oldstep follows the flip, so a later updateState does not count the reversal alone as a
		// change.
		step = -step;
		oldstep = step;
	}
}
