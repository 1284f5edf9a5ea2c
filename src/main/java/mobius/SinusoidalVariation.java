package mobius;

// Wrapper class for numbers that represent a baseline value
// which varies periodically, being sent through a sine wave.
public class SinusoidalVariation 
	extends AbstractTransformation
{
	// Don't ever actually show the (Value) parameter
	private static final boolean showBaseline = false;

	/**
	 * The output is baseline * (1 + percent/100 * sin(t * halfCycles * PI + offset)). With
	 * baseline 10, percent 20, halfCycles 1, offset 0 and t 0.5 the result is 12.
	 */
	private double m_Baseline;		// Value about which oscillation occurs
	private double m_Percent;		// Percent up or down from baseline value to extrema
	private double m_HalfCycles;	// Number of half sine waves in time period [0,1]
	private double m_Offset;		// Phase offset in radians

	/**
	 * Cached from m_Percent and m_HalfCycles. Their setters must keep these in step.
	 */
	private double m_precalc_Fraction;
	private double m_precalc_nPI;

	public SinusoidalVariation() {
	}

	public SinusoidalVariation(
		double baseline,
		double percent,
		double halfcycles,
		double offset) {

		m_Baseline = baseline;
		m_Percent = percent;
		m_HalfCycles = halfcycles;
		m_Offset = offset;

		// precalc
		m_precalc_Fraction = m_Percent / 100.0;
		m_precalc_nPI = m_HalfCycles * Math.PI;
	}

	// TransformationModel
	public double transform(double parameterTime) {
		// With no swing the result is the baseline for every t.
		if (m_Percent == 0)
			return m_Baseline;
		return m_Baseline * ( 1.0 + (m_precalc_Fraction * Math.sin((parameterTime * m_precalc_nPI) + m_Offset)));
	}

	public double getBaseline() {
		return m_Baseline;
	}

	public double getPercent() {
		return m_Percent;
	}

	public double getHalfCycles() {
		return m_HalfCycles;
	}

	public double getOffset() {
		return m_Offset;
	}

	public void setBaseline(double newbaseline) {
		m_Baseline = newbaseline;
	}

	public void setPercent(double newpercent) {
		m_Percent = newpercent;
		m_precalc_Fraction = m_Percent / 100.0;
	}

	public void setHalfCycles(double newhalfcycles) {
		m_HalfCycles = newhalfcycles;
		m_precalc_nPI = m_HalfCycles * Math.PI;
	}

	public void setOffset(double newoffset) {
		m_Offset = newoffset;
	}

	public boolean equals(Object o) {
		if (o == null || !(o instanceof SinusoidalVariation)) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else {
			SinusoidalVariation sv = (SinusoidalVariation) o;
			// Exact == comparison of the four parameters, so NaN fields never compare equal.
			return (
				m_Baseline == sv.getBaseline()
					&& m_Percent == sv.getPercent()
					&& m_HalfCycles == sv.getHalfCycles()
					&& m_Offset == sv.getOffset()
					);
		}
	}
	
	public Object clone()
	{
		return super.clone();
	}
}
